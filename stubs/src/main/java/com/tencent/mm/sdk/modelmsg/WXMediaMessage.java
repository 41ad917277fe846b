// Stand-in for the WeChat open SDK, old package (com.tencent.mm.sdk.modelmsg.WXMediaMessage), which no registry serves.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

/** A message to share: title, description, thumbnail and the shared object. */
public class WXMediaMessage {
    public interface IMediaObject {
        int TYPE_URL = 5;

        int type();

        boolean checkArgs();

        void serialize(Bundle bundle);
    }

    public int sdkVer;
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** Stored as JPEG bytes, as WeChat takes them. */
    public final void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }

    final boolean checkArgs() {
        if (thumbData != null && thumbData.length > 32768) {
            return false;
        }
        if (title != null && title.length() > 512) {
            return false;
        }
        if (description != null && description.length() > 1024) {
            return false;
        }
        return mediaObject != null && mediaObject.checkArgs();
    }

    /**
     * Unlike the SDK's message builder, which also writes sdkVer and identifies the media object
     * by its class name, this stub writes no sdkVer and tags the object with its type() number
     * instead.
     */
    void toBundle(Bundle bundle) {
        bundle.putString("_wxobject_title", title);
        bundle.putString("_wxobject_description", description);
        bundle.putByteArray("_wxobject_thumbdata", thumbData);
        if (mediaObject != null) {
            bundle.putInt("_wxobject_type", mediaObject.type());
            mediaObject.serialize(bundle);
        }
    }
}
