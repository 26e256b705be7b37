/*
 * Lets the user buy the "app_purchase_1" subscription and mirrors its status into the "ads_remove"
 * preference, which other screens check before loading ads. The BillingProcessor is created and
 * initialized in onCreate, receives purchase results through onActivityResult and is released in
 * onDestroy.
 */
package zc.image.compressor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import zc.image.compressor.MainActivity;
import zc.image.compressor.R;
import zc.image.compressor.helper.SharedHelper;

public class SubscribeActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {

    BillingProcessor bp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);

        bp = new BillingProcessor(this, MainActivity.LICENSE_KEY, this);
        bp.initialize();

        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());

        findViewById(R.id.sub).setOnClickListener(v -> {
            bp.subscribe(this, "app_purchase_1");
        });

    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Setting this preference is the only thing that turns ads off; other screens read it when
        // they next check it.
        SharedHelper.putBoolean(this, "ads_remove", true);
        Toast.makeText(getApplicationContext(), "Thanks for purchased, please run again.", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onDestroy() {
        if (bp !=null){
            bp.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent
            imageReturnedIntent) {

        // The billing library handles its own purchase results, and any other result falls through
        // to the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode,
                imageReturnedIntent)) {
            super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        }
    }

    @Override
    public void onBillingInitialized() {
        // When owned purchases load, the flag is overwritten with the current subscription state,
        // so a lapsed subscription turns ads back on. If loading fails, the stored value is left
        // unchanged.
        if (bp.loadOwnedPurchasesFromGoogle()){
            SharedHelper.putBoolean(this, "ads_remove", bp.isSubscribed("app_purchase_1"));
        }

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onPurchaseHistoryRestored() {

    }
}
