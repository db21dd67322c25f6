/* Part of the stand-in for Google Play Billing (not served by any registry); see BillingClient. */
package com.android.billingclient.api;

import java.util.List;

/** What to buy: one product, given by its SkuDetails or by the first ProductDetailsParams. */
public class BillingFlowParams {
    final String productId;
    final String type;

    private BillingFlowParams(String productId, String type) {
        this.productId = productId;
        this.type = type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String productId;
        private String type;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.productId = skuDetails.getSku();
            this.type = skuDetails.getType();
            return this;
        }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            this.productId = list.get(0).productDetails.productId;
            this.type = list.get(0).productDetails.productType;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(productId, type);
        }
    }

    public static class ProductDetailsParams {
        final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private ProductDetails productDetails;

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            /**
             * The offer token is dropped in this stub; the library uses it to pick the
             * subscription offer to buy.
             */
            public Builder setOfferToken(String offerToken) {
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(productDetails);
            }
        }
    }
}
