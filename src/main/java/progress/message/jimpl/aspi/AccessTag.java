package progress.message.jimpl.aspi;

/**
 * tag type for the package-level cm constructor
 */

class AccessTag {
}
