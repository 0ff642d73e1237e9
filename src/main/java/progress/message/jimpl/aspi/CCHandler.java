package progress.message.jimpl.aspi;

import javax.jms.JMSException;

import progress.message.client.EGeneralException;
import progress.message.jimpl.JMSExceptionUtil;
import progress.message.jimpl.Message;
import progress.message.jimpl.MessageConsumer;
import progress.message.jimpl.QueueReceiver;
import progress.message.zclient.Envelope;
import progress.message.zclient.IMessageHandler;
import progress.message.zclient.Session;

/**
 * Per-message handler for a connection consumer: takes each envelope from the underlying consumer
 * and hands it to a ServerSession from the owner's pool.
 */
class CCHandler implements IMessageHandler {

  private final CC owner;
  private CCHandler(CC owner) {
    this.owner = owner;
  }

  /**
   * Any failure after the message is built sets release so the finally block returns the envelope
   * to the consumer; only the selector-mismatch path acknowledges and releases on its own.
   */
  public void handleMessage(Session zSession, Envelope prmsg) {
    Message msg = null;
    boolean release = false;
    try {
      // The message is built before any check, so a failure while building also ends in the
      // finally release.
      msg = CC.buildMessage(owner, prmsg);

      //- check for the state of connection
      if (owner.isClosing() || owner.ownerConnection.isClosing()) {
        release = true;
        // The return still runs the finally block, which releases the envelope.
        return;
      }
      // Non-matching messages are acknowledged before release so they are not offered again;
      // errors here are printed, not propagated.
      if ((owner.selector != null) && !owner.selector.match(msg)) {
        try {
          // if it doesn't match selector, acknowledge and
          // release it immediately
          owner.consumer.acknowledge(prmsg, CC.zSessionOf(owner));
          // release stays false on success, so the finally block does not release this envelope a
          // second time.
          owner.consumer.release(prmsg);
        } catch (Exception e) {
          // If either call throws, the finally block releases the envelope.
          release = true;
          e.printStackTrace();
        }
        return;
      }

      //- get a server session
      CC.assignServerSession(owner, owner.getServerSessionPool()
                                        .getServerSession());

      progress.message.jimpl.Session jsession = null;

      //- obtain the session behind the server session
      if (CC.serverSessionOf(owner) != null) {
        // A session of another class throws ClassCastException, which the last catch turns into a
        // release.
        jsession = (progress.message.jimpl.Session) CC.serverSessionOf(owner).getSession();
      }
      // A pool that returns no server session, or one without a session, counts as a delivery
      // failure and the envelope is released.
      if (jsession == null || CC.serverSessionOf(owner) == null) {
        release = true;
        throw JMSExceptionUtil.createJMSException(prAccessor.getString(
            "NO_SESSION"), null);
      }
      // A closing session gets no delivery; the envelope is released.
      if (jsession.isClosing()){
      	release = true;
      	throw new JMSException(prAccessor.getString(
        "NO_SESSION"));
      }
      // The session must belong to the same connection as this consumer; otherwise delivery is
      // refused.
      if (jsession.getJconnection() != owner.ownerConnection) {
        release = true;
        throw JMSExceptionUtil.createJMSException(prAccessor.getString(
            "NOT_SAME_CONNECTION"), null);
      }

      //- clone the consumer before we pass it to the server session;
      // the CC and the session each get their own copy of the consumer
      // instead of sharing the same consumer object
      MessageConsumer mc = (MessageConsumer) owner.consumer.clone();
      msg.setConnectionConsumer(owner, jsession, mc);

      // pass the message to the session
      jsession.loadMsgFromCC(msg);
      // The cloned consumer is bound only after the message is loaded into the session.
      mc.bindSession(jsession);

      // the message is loaded into the session before the server session
      // or the delivery thread is started
      jsession.setServerSession(CC.serverSessionOf(owner));
      // On this path the pool's ServerSession.start is never called, although the ServerSession is
      // still set on the session.
      if (jsession.getUseInternalThreadForCCDelivery()) {
        jsession.startDeliveryThread();
      } else {
        CC.serverSessionOf(owner).start();
      }

      // For queues, one outstanding request is used up by this delivery and a new get request is
      // made, keeping the flow going.
      if (owner.destinationType == CC.QUEUE_TYPE) {
        ((QueueReceiver) owner.consumer).decrementOutstandingRequested();
        ((QueueReceiver) owner.consumer).makeGetRequest();
      }
    } catch (JMSException exp) {
      // In all three catches the envelope is released and the error is printed; nothing is passed
      // to the caller.
      release = true;
      exp.printStackTrace();
    } catch (EGeneralException exp) {
      release = true;
      exp.printStackTrace();
    } catch (Exception exp) {
      release = true;
      exp.printStackTrace();
    } finally {
      if (release) {
        owner.consumer.release(prmsg);
      }
    }
  }

  /**
   * Package-level constructor; the AccessTag argument is ignored and may be null.
   */
  CCHandler(CC owner, AccessTag tag) {
    this(owner);
  }
}
