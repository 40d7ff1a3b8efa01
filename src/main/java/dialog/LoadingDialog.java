package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import arc.ArcDrawable;
import arc.ArcLoaderConfig;

import com.solrino.android.CustomClass.SimpleArcLoader.SimpleArcLoader;
import com.solrino.android.R;

/**
 * A dialog with the app's arc loader in the config's colours and the config's message.
 */
public class LoadingDialog extends Dialog {
    public ArcLoaderConfig config;

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        // Without a config, the layout's own loader look and message stay. onCreate runs only
        // once, so set config before the dialog is first shown.
        if (config != null) {
            SimpleArcLoader loader = findViewById(R.id.arcLoader);
            // The loader is stopped, given the config's drawable and started again, so it animates
            // with the new colours.
            loader.stop();
            loader.arcDrawable = new ArcDrawable(config, loader);
            loader.setBackground(loader.arcDrawable);
            loader.start();
            ((TextView) findViewById(R.id.txtLoadingMessage)).setText(config.message);
        }
    }
}
