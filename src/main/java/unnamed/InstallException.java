/*
 * Checked exception that carries an install error; the code-only constructor adds a fixed default
 * message.
 */
package unnamed;

public final class InstallException extends Exception {
  private InstallError error;

  public InstallException(ErrorCode errorCode) {
    this(new InstallError(errorCode, "Unable to install OPTMZ"));
  }

  public InstallException(InstallError error) {
    this.error = error;
  }

  public InstallError getError() {
    return error;
  }
}
