/*
 * Shows one Content's picture in an inflated image view and passes taps on that image to an
 * optional listener. setContent stores the item and binds the picture through
 * ImageUtils.getImageFile with the arguments "5", "3" and "4".
 */
package com.velbeno.alpha.ningxia.ui.components;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.utils.ImageUtils;
import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.models.catalog.ImageFile;

public class BannerTopicItemView extends LinearLayout {
    Context context;
    SimpleDraweeView imageView;
    Content content;
    int index = 0;

    public BannerTopicItemView(Context context) {
        super(context);
        initView(context);

        if (null != content) {
            setContent(content);
        }
    }

    public void setContent(Content template) {
        this.content = template;
        bindImage(content);
    }

    private void bindImage(Content template) {
        // Reads the content field, not the parameter, so setContent must assign the field before
        // calling; a null content throws here.
        ImageFile imageFile = ImageUtils.getImageFile(this.content.getImageFiles(), "5", "3", "4");
        if (imageFile != null) {
            imageView.setImageURI(Uri.parse(imageFile.url));
        } else {
            // A null URI clears any picture left from an earlier item, so a missing image file
            // never shows a stale one.
            imageView.setImageURI((Uri) null);
        }
    }

    private void initView(Context context) {
        this.context = context;

        // With a null context nothing is inflated, imageView stays null and a later setContent
        // fails.
        if (null != this.context) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            View view = inflater.inflate(R.layout.banner_round_imageview, this, true);
            imageView = (SimpleDraweeView) view.findViewById(R.id.img_ico);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so it may be set after construction; with
                    // none set a tap does nothing.
                    if (null != imageClickListener) {
                        imageClickListener.onImageClick(v);
                    }
                }
            });
        }
    }

    public int getIndex() {
        return index;
    }

    private OnImageClickListener imageClickListener;

    public void setOnImageClickListener(OnImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public interface OnImageClickListener {
        public void onImageClick(View v);
    }

}
