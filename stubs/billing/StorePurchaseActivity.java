/*
 * Stand-in for the store app's purchase screen: it asks the billing stand-in (StoreBillingService) to finish the
 * purchase and closes at once, cancelled unless a test made the service answer paid.
 */
package billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StorePurchaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent data = StoreBillingService.bind(this).purchase(getPackageName(),
                    getIntent().getStringExtra("sku"), getIntent().getStringExtra("payload"));
            setResult(data.getIntExtra("RESPONSE_CODE", 1) == 0 ? RESULT_OK : RESULT_CANCELED, data);
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
