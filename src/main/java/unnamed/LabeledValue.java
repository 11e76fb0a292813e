/*
 * An immutable value that GeocodeTask builds for each entry in a provider's options array in the
 * cab response.
 */
package unnamed;

/**
 * One cab option near a point: its name, the minutes until a cab arrives and the provider's product
 * id.
 */
public class LabeledValue {
    private String name;
    /**
     * The service's integer "eta" is stored unconverted.
     */
    private int eta;
    private String productId;

    public LabeledValue(String name, int eta, String productId) {
        this.name = name;
        this.eta = eta;
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public int getEta() {
        return eta;
    }

    public String getProductId() {
        return productId;
    }
}
