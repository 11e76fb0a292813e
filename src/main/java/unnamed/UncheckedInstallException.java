/*
 * Unchecked counterpart of the install exception; the code-only constructor uses an empty message.
 */
package unnamed;

public final class UncheckedInstallException extends RuntimeException {
  private InstallError error;

  public UncheckedInstallException(ErrorCode errorCode) {
    this(new InstallError(errorCode, ""));
  }

  public UncheckedInstallException(InstallError error) {
    this.error = error;
  }

  public InstallError getError() {
    return error;
  }
}
