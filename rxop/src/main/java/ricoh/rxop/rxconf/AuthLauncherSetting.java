package ricoh.rxop.rxconf;

/**
 * This class holds the package name of a launcher or custom
 * authentication application; gson writes it as JSON.
 */
public class AuthLauncherSetting {

  private String packageName;

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }
}
