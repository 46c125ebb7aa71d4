/*
 * Sells in-app products through Google Play Billing and reports results to the renderer. The
 * constructor builds the BillingClient and connects. Once connected, details for three coin
 * products are fetched and kept in fields, and their formatted prices go to the renderer by slot
 * index. buyRequest, which the renderer calls each frame, launches a purchase for a matching
 * request bit. Completed purchases come back through purchasesUpdatedListener, which maps each
 * product id to the same bit. The purchase callback, and every buyRequest that launches nothing,
 * end by hiding the renderer's purchase display and the activity's wait screen.
 */
package hpaa.src;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;

import java.util.List;

public class MyPurchase {
    /**
     * Bits used in both directions: buyRequest matches the renderer's buy request against them,
     * and the purchase callback reports each bought product as one of them. gcoin_100 is 0x1,
     * gcoin_600 0x2, gcoin_5200 0x4 and ad_rm_get_point_uc 0x10.
     */
    static final int IAB_HPAA_COST_1_BIT = 0x1;
    static final int IAB_HPAA_COST_2_BIT = 0x2;
    static final int IAB_HPAA_COST_3_BIT = 0x4;
    static final int IAB_HPAA_ITEM1_BIT = 0x10;

    private BillingClient billingClient;
    /**
     * Saved by the details query; while an entry is null, buyRequest launches nothing for that
     * product.
     */
    private ProductDetails mProductA = null;
    private ProductDetails mProductB = null;
    private ProductDetails mProductC = null;
    private ProductDetails mProductD = null;
    /**
     * Set true/false on a successful setup and the other way round on disconnect.
     */
    private boolean mIab_Connection_fail = false;
    private boolean mIab_Connected = false;

    MainActivity mMainActivity;

    /**
     * enablePendingPurchases lets the client return purchases not yet paid for; the listener skips
     * them until they reach PURCHASED.
     */
    public MyPurchase( MainActivity activity ) {
        mMainActivity = activity;

        // Setting BillingClient instance.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        // purchasesUpdatedListener is declared below, but as an instance field initializer it was
        // assigned before this constructor body ran, so it was not null when passed to the
        // builder.
        iab_connection();
    }

    /**
     * Receives the result of every purchase flow. Only an OK result with a non-null list is
     * processed. Purchases not in the PURCHASED state, such as pending ones, are skipped. Each
     * product id of the rest is matched to its bit and sent to the renderer with value 0, and
     * unknown ids are ignored.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

            Log.d("HLOG-I", "onPurchasesUpdated. done1 " + billingResult.getResponseCode() );
            int id = billingResult.getResponseCode();

            if( id == BillingClient.BillingResponseCode.OK && purchases != null ){
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        Log.d("HLOG-I", "onPurchasesUpdated. not purchased state: " + purchase.getPurchaseState() );
                        continue;
                    }
                    List<String> productIds = purchase.getProducts();

                    for( String productID: productIds) {
                        Log.d("HLOG-I", "onPurchasesUpdated. OK: " + productID );

                        if ("gcoin_100".equals(productID)) {
                            mMainActivity.mGlRenderer.iabInformEventMStone(IAB_HPAA_COST_1_BIT, 0);
                        } else if ("gcoin_600".equals(productID)) {
                            mMainActivity.mGlRenderer.iabInformEventMStone(IAB_HPAA_COST_2_BIT, 0);
                        } else if ("gcoin_5200".equals(productID)) {
                            mMainActivity.mGlRenderer.iabInformEventMStone(IAB_HPAA_COST_3_BIT, 0);
                        } else if ("ad_rm_get_point_uc".equals(productID)) {
                            mMainActivity.mGlRenderer.iabInformEventMStone(IAB_HPAA_ITEM1_BIT, 0);
                        }
                    }
                }
            }

            // Runs for every result, including cancels and errors, so the waiting UI is released
            // once a flow ends.
            mMainActivity.mGlRenderer.iabShow(false);
            mMainActivity.setWaitScreen(false);
        }

    };

    /**
     * Connects asynchronously. On OK it records the connected state and requests details for
     * gcoin_100, gcoin_600 and gcoin_5200 as INAPP products; other response codes change no state
     * here.
     */
    private void iab_connection(){
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {

                    mIab_Connection_fail = false;
                    mIab_Connected = true;
                    Log.e("HLOG-I_IAB", "IAB connection OK");

                    QueryProductDetailsParams params =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(
                                            ImmutableList.of(
                                                    QueryProductDetailsParams.Product.newBuilder()
                                                            .setProductId("gcoin_100")
                                                            .setProductType(BillingClient.ProductType.INAPP)
                                                            .build(),
                                                    QueryProductDetailsParams.Product.newBuilder()
                                                            .setProductId("gcoin_600")
                                                            .setProductType(BillingClient.ProductType.INAPP)
                                                            .build(),
                                                    QueryProductDetailsParams.Product.newBuilder()
                                                            .setProductId("gcoin_5200")
                                                            .setProductType(BillingClient.ProductType.INAPP)
                                                            .build()
                                            )
                                    )
                                    .build();

                    // Runs asynchronously. Each returned product is stored and its price string
                    // sent to the renderer at its slot: 0, 1, 2, or 4 for ad_rm_get_point_uc. An
                    // error or a null list only logs the code, and details saved earlier stay as
                    // they were.
                    billingClient.queryProductDetailsAsync(
                        params,
                        new ProductDetailsResponseListener() {
                                public void onProductDetailsResponse(
                                        BillingResult billingResult,
                                        List<ProductDetails> productDetailsList) {
                                    // check billingResult
                                    // process returned productDetailsList
                                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK &&
                                            productDetailsList != null ) {
                                        //successfully  product information request
                                        Log.e("HLOG-I_IAB", "IAB detail info request  OK  size =" + productDetailsList.size());

                                        for (ProductDetails productDetails : productDetailsList) {
                                            Log.e("HLOG-I_IAB", "load" + productDetails.getName());
                                            String sku = productDetails.getProductId();
                                            // For INAPP products the price comes from the one-time
                                            // offer, already formatted with its currency.
                                            String price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                            Log.e("HLOG-I_IAB", "callbiling sku name = " + sku +
                                                    "/ price = " + price  );
                                            if( "gcoin_100".equals(sku) ) {
                                                mProductA = productDetails;
                                                mMainActivity.mGlRenderer.iabSetItemValue(0,price);
                                            }else if( "gcoin_600".equals(sku) ) {
                                                mProductB = productDetails;
                                                mMainActivity.mGlRenderer.iabSetItemValue(1, price);
                                            }else if( "gcoin_5200".equals(sku) ) {
                                                mProductC = productDetails;
                                                mMainActivity.mGlRenderer.iabSetItemValue(2,price);
                                            }else if( "ad_rm_get_point_uc".equals(sku) ) {
                                                mProductD = productDetails;
                                                mMainActivity.mGlRenderer.iabSetItemValue(4, price);
                                            }
                                        }
                                    }else{
                                        int id = billingResult.getResponseCode();
                                        Log.e("HLOG-I_IAB", "IAB detail info request error: code" + id);
                                    }

                                }
                            }
                    );
                }
            }
            // On disconnect only the flags change; saved product details are kept.
            @Override
            public void onBillingServiceDisconnected() {
                mIab_Connection_fail = true;
                mIab_Connected = false;
            }


        });
    }

    /**
     * stage must equal one bit exactly, so 0 or combined bits such as 0x3 match nothing. A
     * matching bit whose details have not loaded yet is handled the same way: nothing is launched
     * and the purchase display and wait screen are released at once. Otherwise the Play purchase
     * screen opens, and its result arrives in purchasesUpdatedListener.
     */
    public void buyRequest(int stage){
        ProductDetails pd = null;
        boolean buyReq = true ;
        if(stage == IAB_HPAA_COST_1_BIT) {
            pd = mProductA;
        }else if(stage == IAB_HPAA_COST_2_BIT) {
            pd = mProductB;
        }else if(stage == IAB_HPAA_COST_3_BIT) {
            pd = mProductC;
        }else if(stage == IAB_HPAA_ITEM1_BIT) {
            pd = mProductD;
        }else{
            buyReq = false;
        }

        if( buyReq && pd != null){
            ImmutableList productDetailsParamsList =
                    ImmutableList.of(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    // retrieve a value for "productDetails" by calling querProductDetailsAsync()
                                    .setProductDetails(pd)
                                    .build()
                    );

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();

            // Launch the billing flow
            billingClient.launchBillingFlow( mMainActivity, billingFlowParams);
        }else{
            mMainActivity.mGlRenderer.iabShow(false);
            mMainActivity.setWaitScreen(false);
        }


    }



}
