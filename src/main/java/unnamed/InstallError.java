/*
 * An immutable pair of an ErrorCode and a message, both fixed at construction; neither argument is
 * checked, so either may be null.
 */
package unnamed;

/**
 * An install failure: its code and a message that may be empty or null.
 */
public final class InstallError {
  private final ErrorCode code;
  private final String message;

  public InstallError(ErrorCode code, String message) {
    this.code = code;
    this.message = message;
  }

  public ErrorCode getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }
}
