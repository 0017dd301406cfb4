/*
 * Supplies an id string on demand; implementations decide its source.
 */
package upgrade;

public interface UpgradeIdProvider {

    String getId();

}
