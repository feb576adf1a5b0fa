/*
 * PagerAdapter that builds each carousel page by inflating item_pager and filling its image and
 * text from the two arrays at the same index. instantiateItem adds each page to the container and
 * destroyItem removes it. The page view itself is the key object, which isViewFromObject compares
 * by identity.
 */
package com.velvitec.smartstudy.presentation.signuploginwith;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.velvitec.smartstudy.R;

/**
 * Carousel of the sign-up screen: one page per image/text pair.
 */
public class CustomPagerAdapter extends PagerAdapter {

    private final Context context;
    private final int[] images;
    private final String[] texts;

    public CustomPagerAdapter(Context context, int[] images, String[] texts) {
        this.context = context;
        this.images = images;
        this.texts = texts;
    }

    @Override
    public int getCount() {
        // Extra entries in the longer array are ignored; e.g. 4 images and 3 texts give 3 pages,
        // so instantiateItem never indexes past either array.
        return Math.min(images.length, texts.length);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // attachToRoot is false because the page is added explicitly below; passing the container
        // still gives the inflated root its layout params.
        View page = LayoutInflater.from(context).inflate(R.layout.item_pager, container, false);
        ((ImageView) page.findViewById(R.id.imgPage)).setImageResource(images[position]);
        ((TextView) page.findViewById(R.id.tvPage)).setText(texts[position]);
        container.addView(page);
        // Returning the view itself is what lets isViewFromObject match it and destroyItem cast
        // the key back to a View.
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
