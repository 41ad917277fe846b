/*
 * Turns a line of names into tappable links inside a TextView. setClickText keeps any text up to
 * the first colon as a plain prefix and wraps each separated entry in an anchor whose href comes
 * from getUserId. It renders the result as HTML, then swaps every URLSpan for a NewSpan, so a tap
 * opens VcardActivity with that href as the "userid" extra.
 */
package huawei.w3.localapp.todo.detail.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.huawei.mjet.widget.vcard.ui.VcardActivity;

public class StringUtils {
	public StringUtils() {
	}

	public void setClickText(TextView srcTv,String text) {
		if (srcTv != null) {
			text = text.trim();
			String tmpPre = "";
			String[] emps;
			String separator = "";
			// Only the first colon splits the text; e.g. "To: A 123;B 456" gives the prefix "To:"
			// and the body " A 123;B 456".
			if(text.contains(":"))
			{
				tmpPre = text.substring(0,text.indexOf(":")+1);
				text = text.substring(text.indexOf(":")+1);
			}
			// A semicolon wins over a comma when both appear; with neither, the whole body becomes
			// one link.
			if(text.contains(";"))
			{
				separator =";";
			}
			else if(text.contains(","))
			{
				separator =",";
			}
			
			if(!("").equals(separator))
			{		
				emps = text.split(separator);
				for (String emp : emps) 
				{
					text = text.replace(emp, "<a href='" + getUserId(emp) + "'><u>" + emp + "</u></a>");
				} 
			}
			else
			{
				text = "<a href='" + getUserId(text) + "'><u>" + text + "</u></a>";
			}
			
			if (text.contains("\n")) {
				text = text.replaceAll("\n", "<br>");
			}
			srcTv.setText(Html.fromHtml(tmpPre+text));
			srcTv.setMovementMethod(LinkMovementMethod.getInstance());
			// After Html.fromHtml and LinkMovementMethod the text is Spannable, so the cast holds;
			// each span is replaced over the same start and end range.
			Spannable sp = (Spannable) srcTv.getText();
			URLSpan[] spans = sp.getSpans(0, sp.length(), URLSpan.class);
			for (URLSpan span : spans) {
				int start = sp.getSpanStart(span);
				int end = sp.getSpanEnd(span);
				sp.removeSpan(span);
				span = new NewSpan(span.getURL());
				sp.setSpan(span, start, end, 0);
			}
			srcTv.setText(sp);
		}
	}
	
	/**
	 * Takes the last space-separated token, e.g. "A 123" gives "123". A token with no space that
	 * parses as an int is kept whole; otherwise its first character is dropped, e.g. "x123" gives
	 * "123". Empty input gives "".
	 */
	private static String getUserId(String emp)
	{
		String empNum = "";
		if(emp.length()>0)
		{
			if(emp.contains(" "))
			{
				empNum = emp.split(" ")[emp.split(" ").length-1];
			}
			else
			{
				try
				{ 
					 Integer.parseInt(emp);
					 empNum = emp;
				} 
				catch (Exception e) 
				{
					empNum = emp.substring(1,emp.length());
				}
			}
		}
		return empNum;
	}

	class NewSpan extends URLSpan {

		public NewSpan(Parcel src) {
			super(src);
		}

		public NewSpan(String url) {
			super(url);
		}

		@Override
		public void onClick(View widget) {

			Uri uri = Uri.parse(getURL());
			String str = uri.toString();

			Context context = widget.getContext();

			Intent intent = new Intent(context,
					VcardActivity.class);
			intent.putExtra("userid", str);
			context.startActivity(intent);
			// Clears any click listener on the host view after the contact screen is launched.
			widget.setOnClickListener(null);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(true);
		}
	}
}
