/*
 * Makes text clickable so a tap notifies the host's listener, if set, and opens the URL through
 * ACTION_VIEW.
 */
package app.ability;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class AbilityLinkSpan extends ClickableSpan {
    public final String url;
    public final AbilityHost host;


    public AbilityLinkSpan(AbilityHost host, String url) {
        super();
        this.host = host;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        if (host.listener != null) {
            host.listener.onEvent();
        }

        Uri uri;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            uri = Uri.parse(url);
        } else {
            uri = Uri.parse("https://" + url);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        host.context.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Skipping super keeps the text's own color and drops the underline.
        ds.setUnderlineText(false);
    }


}
