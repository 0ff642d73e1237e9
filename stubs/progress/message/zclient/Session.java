package progress.message.zclient;

import java.util.concurrent.*;

/**
 * Stand-in for the messaging client's session: its message queue, and the thread that, once
 * started, hands each envelope in turn to the handler it was queued with.
 */
public class Session {
  private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();

  public void addElement(Envelope envelope, IMessageHandler handler) {
    queue.add(() -> handler.handleMessage(this, envelope));
  }

  public void start() {
    new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, queue).prestartCoreThread();
  }
}
