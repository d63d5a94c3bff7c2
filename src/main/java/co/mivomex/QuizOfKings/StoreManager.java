/*
 * Runs in-app billing for a Corona app through IabHelper and reports each outcome to the Corona
 * callback classes. The constructor registers an activity-result handler, stores the request code
 * it returns in RC_REQUEST, and records the product id in SKU_ID. The caller then sets
 * operationType and calls setup, which creates the helper, waits for its asynchronous setup and
 * then starts a purchase, a SKU-details query or a consumption. A successful purchase is kept in
 * the static latestPurchase so that a later consume call can use it. An item the user already owns
 * is recovered through an inventory query rather than reported as an error.
 */
package co.mivomex.QuizOfKings;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Spinner;

import com.ansca.corona.CoronaActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;

import utils.IabHelper;
import utils.IabResult;
import utils.Inventory;
import utils.Purchase;
import utils.SkuDetails;

public class StoreManager {

    /**
     * Static, so every StoreManager shares it and each new constructor call overwrites the product
     * id that earlier instances use.
     */
    public static String SKU_ID = "";
    /**
     * Starts at 10001 but is replaced by the code Corona hands out in the constructor, so purchase
     * results come back to the registered handler.
     */
    static int RC_REQUEST = 10001;
    /****************************************************START OF IAB*****************************************************************/
    private static final String ITEM_GROUP_ID = "YOUR_ITEM_GROUP_ID";
    IabHelper mHelper;
    CoronaActivity activity;
    private Spinner mItemTypeSpinner = null;
    String storeType = "bazar";
    boolean mIsPremium = false;
    String TAG = "Peste";
    /**
     * Static and shared across instances; it is set by a successful purchase or an already-owned
     * inventory lookup, and consumePurchase reads it.
     */
    static Purchase latestPurchase;
    String operationType;
    String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * The handler is registered before setup has run, so mHelper is only assigned later, when
     * setup creates it.
     */
    public StoreManager (CoronaActivity theActivity, String ID){
        activity = theActivity;


        // set the activity result location in the main activity
        int handlerRequestCode = activity.registerActivityResultHandler(
                new CoronaActivity.OnActivityResultHandler() {
                    @Override
                    public void onHandleActivityResult(
                            CoronaActivity activity, int requestCode,
                            int resultCode, Intent data)
                    {
                        Log.d(TAG,"===========================================>>>>> CHECK register <<<<======================================");
                        // passes the result back to the billing helper
                        Log.d(TAG, "Check: onActivityResult("+requestCode+","+resultCode+"," + data);
                        // mHelper is created in setup, so setup must have run before an activity
                        // result arrives; if the helper does not claim the result, nothing else is
                        // done with it.
                        if (mHelper.handleActivityResult(requestCode, resultCode,
                                data)) {
                            Log.d(TAG, "onActivityResult handled by IABUtil.");

                        }
                    }
                });
        // Passing this code to launchPurchaseFlow makes Corona route the store activity's result
        // back to the handler above.
        RC_REQUEST = handlerRequestCode;
        SKU_ID = ID;

        System.out.println("SKU ID IS"+SKU_ID);

    }

    // Verifies the developer payload
    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        return true;
    }
    /**
     * Logs the message as an error and also shows it to the user through alert.
     */
    void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }
    void alert(String message) {
        // The OK button has no listener, so pressing it only dismisses the dialog.
        AlertDialog.Builder bld = new AlertDialog.Builder(this.activity);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }
    /**
     * operationType must be set through setOperationType first, because each branch calls
     * equalsIgnoreCase on it.
     */
    public void setup(){
        // With the default storeType this branch is skipped; when it is taken, it dispatches at
        // once on the existing mHelper without creating or setting it up.
        if(this.storeType.equalsIgnoreCase("samsung")){
            if(this.operationType.equalsIgnoreCase("purchase")){
                Log.d(TAG, "===========================================>>>>> CHECK start <<<<======================================");
                startPurchase();
            }
            else if(this.operationType.equalsIgnoreCase("details")){
                try
                {
                    mHelper.getSkuDetails(mgetSkuDetailsListener);
                }
                catch (RemoteException e)
                {
                    e.printStackTrace();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            else if(this.operationType.equalsIgnoreCase("consume")){
                this.consumePurchase();
            }
        }
        else{
            // Each call builds a fresh helper from the public key, replacing any earlier one.
            mHelper = new IabHelper(activity, base64EncodedPublicKey);
            mHelper.enableDebugLogging(true);

            // Start setup. This is asynchronous and the specified listener
            // will be called once setup completes.
            Log.d(TAG, "------------------------------------- Starting setup. ---------------------------------");
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Log.d(TAG, "------------------------------------- Setup finished. -----------------------------");

                    // On failure the help-message file is written and the requested operation
                    // never starts, so no Corona callback fires for it.
                    if (!result.isSuccess()) {
                        System.out.println("!!!"+result+"!!!!");
                        createLogForCorona();
                        return;
                    }

                    // Have we been disposed of in the meantime? If so, quit.
                    if (mHelper == null)
                        return;

                    else{
                        //for corona sdk
                        if(operationType.equalsIgnoreCase("purchase")){
                            Log.d(TAG,"===========================================>>>>> CHECK start <<<<======================================");
                            startPurchase();
                        }
                        else if(operationType.equalsIgnoreCase("details")){
                            try
                            {
                                mHelper.getSkuDetails(mgetSkuDetailsListener);
                            }
                            catch (RemoteException e)
                            {
                                e.printStackTrace();
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else if(operationType.equalsIgnoreCase("consume")){
                            consumePurchase();
                        }
                    }
                }
            });

        }


    }
    /**
     * setup accepts purchase, details or consume, ignoring case; any other value makes setup do
     * nothing once the helper is ready.
     */
    public void setOperationType(String type){
        operationType = type;
    }
    IabHelper.GetSkuDetailsListener mgetSkuDetailsListener = new IabHelper.GetSkuDetailsListener()
    {
        public void getSkuDetailsFinished(String details)
        {
            // forward the details to Corona
            System.out.println("---------------------------------------- in mgetSkuDetailsListener --------------------------------");
            // Hands the details string to Corona exactly as the helper delivered it.
            GetProductListCallback.call(details);
        }
    };

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {

            Log.d(TAG, "Query inventory finished.");
            // On failure the user sees an alert, but PurchaseCallback is not called.
            if (result.isFailure()) {
                StoreManager.this.complain("Failed to query inventory: " + result);
                return;
            }
            else{
                // The SKU details are only logged; the token reported below comes from the
                // purchase record.
                SkuDetails sku = inventory.getSkuDetails(SKU_ID);
                System.out.println("------------------- sku type : "+sku.getType()+"-----------------");
                System.out.println("------------------- sku title : "+sku.getTitle()+"-----------------");
                System.out.println("------------------- sku price : "+sku.getPrice()+"-----------------");
                System.out.println("------------------- sku description : "+sku.getDescription()+"-----------------");
            }
            Log.d(TAG, "Query inventory was successful.");
            // This is how an already-owned item gets a usable latestPurchase: its token is
            // reported as a success, with a null error, so a following consume can run.
            latestPurchase = inventory.getPurchase(SKU_ID);
            PurchaseCallback.call(latestPurchase.getToken(), null);
        }
    };

    public void startPurchase () {

        // When storeType is samsung, nothing is launched here.
        if(!storeType.equalsIgnoreCase("samsung")){
            Log.d(TAG, "----------------------------- Starting purchase --------------------------.");
            // The payload is empty, so the purchase carries no developer payload.
            String payload = "";

            // RC_REQUEST ties the store activity's result to the handler registered in the
            // constructor, which forwards it to mHelper and so to mPurchaseFinishedListener.
            mHelper.launchPurchaseFlow(activity, SKU_ID, RC_REQUEST,
                    mPurchaseFinishedListener, payload);
        }
    }
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            Log.d(TAG,"===========================================>>>>> CHECK listener <<<<======================================");
            Log.d(TAG, "Purchase finished: " + result + ", purchase: "
                    + purchase);
            // Every failure is reported to Corona as a null token with a fixed message, except
            // ITEM_ALREADY_OWNED.
            if (result.isFailure())
            {
                System.out.println("---------------------------------------- failed with error response :"+result.getResponse()+" --------------------------------");
                switch(result.getResponse()){
                    case -1005: // user cancelled
                        System.out.println("---------------------------------------- user canceled purchase --------------------------------");
                        PurchaseCallback.call(null,"شما از خرید منصرف شدید.");
                        break;
                    case IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
                        PurchaseCallback.call(null, "خرید درون برنامه ای روی دستگاه شما پشتیبانی نمیشود.");
                        break;
                    case IabHelper.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
                        PurchaseCallback.call(null, "در حال حاضر این بسته در دسترس نمی باشد.");
                        break;
                    case IabHelper.BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:
                        PurchaseCallback.call(null, ".خطا در خرید، در صورت بروز مجدد با پشتیبانی تماس بگیرید");
                        break;
                    case IabHelper.BILLING_RESPONSE_RESULT_ERROR:
                        PurchaseCallback.call(null, ".خرید بسته با مشکل مواجه شد لطفا مجددا تلاش کنید");
                        break;
                    case IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
                        // Instead of an error, the existing purchase is fetched;
                        // mGotInventoryListener then reports its token as if the purchase had just
                        // succeeded.
                        StoreManager.this.mHelper.queryInventoryAsync(mGotInventoryListener);
                        break;
                    case IabHelper.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
                        PurchaseCallback.call(null, "این بسته به شما تعلق ندارد.");
                        break;
                    default:
                        PurchaseCallback.call(null, "مشکل در انجام فرایند خرید، لطفا مجدد تلاش کنید");
                        break;
                }
                System.out.println("---------------------------------------- failed with error :"+result.getMessage()+" --------------------------------");
                // Returning here stops the failure from reaching the success path below.
                return;
            }
            if (!verifyDeveloperPayload(purchase))
            {
                PurchaseCallback.call(null, "\u00ff\u00c6\u00ff\u2211\u00ff\u00df \u00ff\u00d8\u00ff\u00b1 \u00ff\u2122\u00ff\u00df\u20ac\u00e5\u20ac\u00e5\u00ff\u00d8 \u00ff\u00b1\u00ff\u2265\u20ac\u00e5\u00ff\u00d8");
                return;
            }
            Log.d(TAG, "Purchase successful.");
            // The token is reported and latestPurchase is stored only when the purchased SKU
            // matches SKU_ID, ignoring case; any other SKU ends with no callback.
            if (purchase.getSku().equalsIgnoreCase(SKU_ID))
            {
                Log.d(TAG, "Purchase is gas. Starting gas consumption.");
                System.out.println("----------------------------- orginal json : "+purchase.getOriginalJson()+"----------------------");
                System.out.println("----------------------------- signatur : "+purchase.getToken()+"----------------------");
                // The token goes to Corona with a null error, and only afterwards is
                // latestPurchase updated for a later consumePurchase.
                PurchaseCallback.call(purchase.getToken(), null);
                latestPurchase = purchase;
            }
        }
    };

    /**
     * Reports consumption to Corona as a boolean, and a failure also shows an alert.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

        public void onConsumeFinished(Purchase purchase, IabResult result) {

            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
                // successfully consumed, so tell Corona
                Log.d(TAG, "Consumption successful. Provisioning.");
                ConsumePurchaseCallback.call(true);
            }
            else {
                StoreManager.this.complain("Error while consuming: " + result);
                ConsumePurchaseCallback.call(false);
            }
            Log.d(TAG, "End consumption flow.");
        }
    };

    public void consumePurchase (){
        // Consumes whatever latestPurchase holds, so a purchase or an already-owned lookup must
        // have completed first; the result arrives in mConsumeFinishedListener.
        mHelper.consumeAsync(latestPurchase, mConsumeFinishedListener);
    }

    /**
     * Called when billing setup fails; it writes a fixed message to a file under the app's data
     * directory.
     */
    public void createLogForCorona(){
        PackageManager m = activity.getPackageManager();
        String s = activity.getPackageName();
        try {
            PackageInfo p = m.getPackageInfo(s, 0);
            // If the package lookup fails, s keeps the package name, so the path built below is
            // based on that name instead of the data directory.
            s = p.applicationInfo.dataDir;

        } catch (PackageManager.NameNotFoundException e) {
            Log.w("yourtag", "Error Package name not found ", e);
        }
        String log = "لطفا برای رفع این مشکل و انجام خرید، بازی رو پاک کنید و از فروشگاه مورد نظر، کافه بازار، مایکت، ایران اپس، پارس هاب یا ...، مجدد دانلود بفرمایید. ( برای ورود مجدد به حسابتون نام کاربریتون رو به خاطر داشته باشید )" +
                          " در صورت نیاز می تونید با پشتیبانی از طریق ایمیل support@helpdesk.example یا ایدی @store_support_desk در تلگرام ارتباط برقرار کنید.";
        System.out.println("create log file !!!");
        try {
            System.out.println("directory adress is :" + s);
            File file;
            // The file sits at app_data/nativeCallback.txt under the directory resolved above.
            file = new File(s + "/app_data/nativeCallback.txt");
            file.createNewFile();

            // A new FileOutputStream replaces any earlier contents, so the file holds only the
            // latest message; any I/O error is printed and otherwise ignored.
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(log.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
/****************************************************END OF IAB*****************************************************************/
}
