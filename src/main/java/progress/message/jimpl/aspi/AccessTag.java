package progress.message.jimpl.aspi;

/**
 * tag type for the package-level CCHandler constructor
 */

class AccessTag {
}
