// Stand-in for PhotoDraweeView (me.relex:photodraweeview): a Fresco SimpleDraweeView that is told the
// size of its loaded image and takes on that image's aspect ratio.
package me.relex.photodraweeview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoDraweeView extends SimpleDraweeView {

    public PhotoDraweeView(Context context) {
        super(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(int imageInfoWidth, int imageInfoHeight) {
        Log.i("PhotoDraweeView", "update: " + imageInfoWidth + "x" + imageInfoHeight);
        if (imageInfoWidth > 0 && imageInfoHeight > 0)
            setAspectRatio((float) imageInfoWidth / imageInfoHeight);
    }
}
