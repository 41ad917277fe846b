/*
 * Changes how the paste menu action works: the default paste runs first, then the whole field's
 * text, trimmed, is cleared and inserted again through Utils.inputEmoj after FaceConversionUtil
 * converts it, so expression codes are re-rendered. This applies to all of the text, not just the
 * pasted part. Other menu actions go to EditText unchanged, and paste always reports itself as
 * handled.
 */
package huawei.w3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import huawei.w3.utility.FaceConversionUtil;
import huawei.w3.utility.Utils;

public class W3sEmojiEditText extends EditText
{

    public W3sEmojiEditText(Context context)
    {
        super(context);
    }

    public W3sEmojiEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public W3sEmojiEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTextContextMenuItem(int id)
    {
        boolean consumed;
        switch(id)
        {
        case android.R.id.paste:
            // 自定义粘贴动作
            super.onTextContextMenuItem(id);
            // Reads back the whole field after the paste, so earlier text goes through the
            // conversion too.
            String content = getText().toString().trim();
            setText("");
            Utils.inputEmoj(this, FaceConversionUtil.getInstace().getExpressionString(getContext(), content));
            consumed = true;
            break;
        default:
            consumed = super.onTextContextMenuItem(id);
            break;
        }
        return consumed;
    }
}
