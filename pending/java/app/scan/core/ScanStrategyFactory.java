/*
 * Builds a ScanStrategy set up with ScanStrategyProvider's default configuration; the private
 * constructor leaves create() as the only way to get one.
 */
package app.scan.core;

public class ScanStrategyFactory extends ScanStrategy {
    private ScanStrategyFactory(ScanConfig config) {
        super(config);
    }

    public static ScanStrategyFactory create() {
        return new ScanStrategyFactory(ScanStrategyProvider.getDefaultConfig());
    }
}
