/*
 * A URLSpan variant whose tap fires the span's URL string as an intent action, not a view link,
 * and which draws without an underline.
 */
package huawei.w3.attendance.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

public class NewSpan extends URLSpan{
	public NewSpan(String url) {
		super(url);
	}

    public NewSpan(Parcel src) {
        super(src);
    }

    @Override
    public void onClick(View widget) {

        // The parsed URI is turned straight back into a string and used as the action.
        Uri uri = Uri.parse(getURL());
        String action = uri.toString();
        Context context = widget.getContext();

        Intent intent = new Intent();

        intent.setAction(action);
        context.startActivity(intent);
        // Clears the view's click listener after launching.
        widget.setOnClickListener(null);
    }


    @Override
    public void updateDrawState(TextPaint ds){

        // Super is not called, so the link colour that ClickableSpan would apply is skipped.
        ds.setUnderlineText(false);
    }
}
