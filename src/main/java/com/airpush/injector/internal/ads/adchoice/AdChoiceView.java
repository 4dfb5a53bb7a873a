/*
 * Builds a small AdChoices badge for one corner of its parent: a translucent icon that expands
 * into icon plus label on a rounded translucent backdrop when tapped, and on a second tap notifies
 * the listener and collapses. All visible children live in an inner wrap-content frame, and the
 * add/remove, background and click-listener overrides forward to that frame, so the outer layout
 * holds only the frame. The two states differ only in layout rules, margins, backgrounds and label
 * visibility, tracked by isMinimized. A main-looper handler collapses the badge eight seconds
 * after each expand.
 */
package com.airpush.injector.internal.ads.adchoice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airpush.injector.internal.common.utils.AdUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdChoiceView extends RelativeLayout {

    /**
     * ARGB colour with alpha 0x64 (100 of 255), about 39% opaque white; both the minimized icon
     * backing and the expanded rounded backdrop use it, so the two states show the same tint.
     */
    private static int BACKGROUND_COLOR = Color.parseColor("#64FFFFFF");

    /**
     * Bound to the main looper so the delayed minimize runs on the UI thread, where touching views
     * is allowed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private TextView tv;
    private ImageView iv;
    /**
     * The icon and label params are cached once; expand and minimize change these same objects and
     * reassign them, so a rule or margin set in one call stays until a later call changes it.
     */
    private RelativeLayout.LayoutParams ivLp;
    private RelativeLayout.LayoutParams tvLp;

    /**
     * Built on the first expand and reused afterwards; corner never changes after construction, so
     * one shape serves every expand.
     */
    private Drawable roundedBackground;
    /**
     * Picks the placement: 2 puts the frame at the right with the label after the icon; 0, 1 and
     * any other value leave the frame at the left with the label before the icon.
     */
    private int corner;


    /**
     * Starts true to match the minimized layout the constructor applies last; the click handler
     * reads it to choose between expanding and opening the dialog.
     */
    private AtomicBoolean isMinimized = new AtomicBoolean(true);
    /**
     * Base64 image text that AdUtils.bitmapFromBase64 turns into the icon bitmap in the
     * constructor.
     */
    private static final String AD_CHOICE_ICON = "iVBORw0KGgoAAAANSUhEUgAAAEIAAABFCAYAAAD+UTBQAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAFKhJREFUGBndwQmYZmV14PH/Oe+93157VTfVTYOACCgjGIMRhxlFiBFBHUExDCphEcUMoATDRAT1gXk0BtSwiCEKOKKMZIA8kBiJKASViEgMKiLK1gt0V3fX9n31rfe+50x1daS7B2igRBZ/P3nX7fczZcY32l0IaYEsXkO7eRidZJbUBqiU/gWNp505NPRvD5jwsv4Ck1nOZze02K/o7CUFxsoJu1ZS/nTdLHupsHsl8PvFhLPrwNwsVFIOSQu8slziJ1nG9dMbIS1ySKnC3iVlrFDgz9fPQMyhXOS4pMRYKeXFpYRv1RtcPdPj2FqNHWspK9KUiazNWdNzHCDKwbWEaqnGh9dtBIvsX6pyRLnC6VOT0O1CJWH/UpFXpgUGigVUhHMe2cCnli1lVa/H5zds5LjhIZR5Jea5pTSz02j0/gs9hZDVsBya7d9jzi77X5PNTz1s+Z4DqpRF+V2TiAgiEmhlX6Djx5FGkAAkAQzE+ojZPjR6+9zanDvh1l72xcNrlUuKqisHxPhdobsLXDPXPZqOH0sQsBRQMAMHPIAzrwjOCOs2nnHtyg03dbvZKU33ZWMqFEUwXti0Hhim3TkWVHDmRSCCOIiAG6gAGQgQEsjzF9Oo//W/TjZuOL/ZPEnda6NBeSHT8xqdmzD2QyObKSAgAjggLBDAmSeggAh04+8xNffX5z684VsXT7eOBCn2C6jwgqNMdfYkUgYBFZ4WBcRTWvHV33to/ZXMNv/u9pgfWBXVWhBA2CTh+U8h7+Hm4OAG7jyWsC1nMwUEQgTVlE72ZjbM3fDV9Y0r/q2Zv0oRNslxIs9viis484QFwrbcAQN3cOY5ICCACIiyQCIEAazKbOvdV66avMGmNlyAysv3FEh5flM2UQHh8UkABBwQNjMHAywCDii4sEAcApDrEtrdk2m0v/mLRnZuy335YBCKwvOSsl0OkoMFcHVE62i6AaUDDiiP4QVAIclBFKKPU8/PvHnd5K2nTzZOq5uNoTzvKNslYAXwrEt/+iWGy287bqx2MKXKMZTLlyI+QcwBBw+AgebgAi6AggAaIequTMycf+PDUzfR5RhE+keCoAiR557yZKwLw7Wv/M0uS9//uiDfKcBPSOTqA/vS971r56VHMNR3LWYZngMCroCDCwjzFETAHVShE19Oy7/ETHb1la3e4RWlOBQCuAPOc0XZHndQbVy405IvvH54MB4yUKXuDg43m/OG/ur3z1uxw9EsHftjiuE2DDAHAcTBDXDAQQA3SAWwQCf7IzY0rvrYmqlrb2x2DkJVQNgk8uxL2B4HCoVf3jI998gPZ1v0YsQQcEccpmOkq9o5qlS8tjA+etOd5sf8bO3GD9HLdkFTEAWMRwkQAREIgEmBRv6m65obDqQcrqakn9tH5Kc10cg849mjbI87FJjYjdgcyHssI7K8oJAov5YBGyxSClr/1OjQhcfvuOx1DPR9BknWkueAAw4IeALKPAcPEAyCM69MOzuG2d7Nd9Vb56+O2V6jQelT5dmiPBnVOF5MbUUpZaSQsiRVTh0q8woVcgdlsx6wMUZqIVl1yGDtzxhM38xI9Su4z+EObuA5mIEHcAcHREEcRMB8kJn2qdevnf7mhzfMfGpVlu02pg7Cb53yZBzJ3SVzJ3en47AiCHungYII0XmUAi037o8RQrjzL1eM/QlLBo+gVPoOJizQAGogGYiAO1sIaAJ5vhMTs2f8z18+cuPFG+dOf3FIB2uipMJvjfI0KVA3Z7diwkBQDGcTcXAHd5h2wJwcsbcWCv9MOTmM0fKJFPUeTBwUJIAr2xBADCiAlKAruzHb+6v7Zhs3XdhsvhOkNhgCiQqbqPOMURZBAQdme116ZnQceu6kopRVOLRSAAFzWJII4O0PDA/+7ak7LHkd/YWzCb6KTMAzQMCdzRxQwEF7oBFQ6GavZHL6/5z9wIZ/uLLe+m/qXhlUIRNwnhnKIhmwod1hWIwD+gvsUkmgaOw+ILx2oARROGtyhn1LkYuWjzCUBmoe1h9cLp7LUPlNjJQuQ6VJZDNxILBAIgsEEAcVQKHZfO31D6z5+hkPTV4+07PX76JBSgLGb05ZJAVEhFJw9hhI2Lma0PCcaiKYO+DQyyjh7FpKGQrC7rUiN8UcNNx99vjgiYwMH0aFb4FAroCzDWcLARIFkwKN/EgmG9d8bWruyw92830HVUEEnEVLWCR3J0kCxTQhi+DOgsydEgLKJst/ntnOG1u9usL9S0uhffYOVR5uO5OR+J8SveWQXZbd/nctO/LBRyY+SK+3Lyiosi0BHMQhRCABTwdpd9996er2m5mTr0D87D6JPlhRYTGU30CllKBBcHc2MSCIELEqvfxDzLa/f/6Dje+fcc+aH3x49eSVd7Rbe+1eLnDgUJFqcH4anRzaJw+Uv/yapUveSH/t4xSTNeQKkXkGCCAssAQsAXWQCAJYGGT9zMnMtG+8q51/eL3ZipGgoMrToSyCAWlQdiulLHMYF2FchBUi7K7K8RP1P6XeO5/cdyYCLlVmuoefvXLDJY1Ood/zCnsUahxVKlETYTqPrHMm3j46+ImPvWT8DQwULyBInTwAEdxYIDkI8wRwQECABIi+O43Op386Mf3NY+vNU7G8HxGeqoRFCEA7OpeumSN359cSEUqwjI2NoyEXREAyQCBR6HT3/8DqibeQhisxBzE+2jdMgtB2Z5XDoYX0ntNHaqedV5Sr6PmZ1FuH4QpqgIDw+CQAOWTxpaydPQ/tvZNiciEq11aUrrJ9CYsQBGai842JBkQHYWsvIfiOqICn4AKhAxaAUGBq8qW4gTs4nJsEPjo6xKgIYDSiMWkeh0P4wef2Gn37Rx6eOWTNZOMMmv5qBFAHEcABB4QF4mABFPAswZL96WT7Ee24bw+Hz+1b5cYBlbzjwuNRFiE69CswmMJQCkMpDKUwlMJwuhKRCUhAeyA5uILmgEUq5fvpq0JfDfqrMNtg5VybAVVyQNnEmXKjbd49sa/49wcPl9/IktLplPQ+zMCdRznzBDDAwQ0UEAM0oSsHM9G89vyJxlX/0uq8thgIiOLuGM6vJSyCAxUVPr+ihqrgzgIFqkEffNcjjetYPbsXaQBxsAQsh5r88JMrRq/r10DPnU0SESYR7mgY/UHYWgTq5tyax9nzx8fOnxnO//6c9bPH0ph7LxlLCAloDu7gCuKAgDPPWaAGToHZ9tv/sdX7o3+sFa5GuGAs0Z88kvMoZZFycyChVipTLZaoFkuUiyU0LXLF+OgnGe//S/A67qC5Uy1/+x0rRj44PFScatUU6wtYX0AHEtoFo+PO41E2m4rG8iS5/0N9tY+ydPBNjJSvhJ4RBbwA5jwhAdIAUfqYaR9Po3fjCetnP9Y1KyEsSFg0YbKVUSokpEFwdzbJcCqazF21ZOAv7hktXz7bshdZWqj3ov5saRIb03nEnUcpRjdGHopQc2F75tx4KOYcVCrc+ScjQ8deUql/9bap2Y/QjAcQTEB5Qi4gEYJC9B1YW//4pX2yN6mclgqrExbJcGI0dioXGKsUyczZpBSUX8x0mO0W/BVpeu/3pifv3alc5Gdu7FyuMNSX4MajVIWl5ch7ehm/yLpE5wkpm02Zkxv5gaXCN9eNVG55oD85npm5P6fb2QlREEAUnHnOZg4qYIA4qENd3k7J++MIxyQsUnRnRV+J5X0lHEhUMKAvDbTEuLPRLWyMnVf/35nW6MsCG15Tqd6+32B/r1ALuLGNRGHvfue+uQ4/2TCLu/NkHGhE5wGXzqfHyhd/Q+y2Wzb0voLxMlBw5jlbODggzBNwgTRCR9/wxen2BxMWwYBiCOw+XMMdeuZsYkAWHXUb/8LEzLlkc2/DkvLd65qtu6udfzp8fOD0PbS2ruUgbJEZVFLh90fKFETY2MzAO6QKhtMzYxMRMAd1tjDDNXDG0tEfjxcLZ161cvLrIEUksl3CPAMFZtpHJSxSIsLGNkx1csydTYIIFTXedd/6j9NsHkdQkByilJiORx9yz+rWjbsNnliPzuMJAlUNBHVw5af1jN0KRU6u9ZEArSj0FYSdEyFJAjuWUvbLhR9P1ZnWlCUx3kyBe8l4OQjgPCEHYgJBwOLyhEUIwHQeeccv14AxT9jKS2l2DkYFAmACIhAcplt/uLE7sNs+1cL9M9FQtqUCiUBdBFz5RdP4g5EilbKwDqdjzmgh8Kusx1dnZun1OtwRjWhw8NIKd801B8h9BHGelBgI4AKqJCxCKkLTI8xNgkUQYSvjxPIwUoBoIAbi4IBIaS5JBmNaoCcRYVu1oHx7Y53LZ1uggUQEc6fnjomjCOKQO/TMaZmBRXau1XjdWB8nzDVOILIcZZ6DsB0KCsQI5dIdCYtgOKAQ+yEaCFszxB3Nwfj/CJpFrJdBbmytIMKqZpevTc6BKAhPSAVUQEUgKCmx/OKfr3wf6+dOR/kPDgjbZyDF+jvHB89M+E2IgggIW3GQCG6gCu5sIUQREMFFEDZTEdru3NXscVduoAkYTygFaiIkQoHcD7x6ovFntPKDUFdUwATEAQdx8AA4ICAO7hAVNJtgxegZH91pyXcSFkHZxIE2YICwFcEDiII723IyQXoKmYKwWUnh7pmM79Y77BUC9ziPYYACAwFKRvnqVnYA9e4HaMfDcEsIAgg4IM4CB7wAokAP3CEauOb0p7dR5C+OKsttLpDwHHKgLygPtLr8oJFRCQq5sTVjs8Gg5OZyQ7P3+lun506kmb8VkyIBEANPQJxtSAB38C64QATKxX+nT//2E+PDV14/PVtfF8EdEp5DiQhz5txZ77I6i4wp2xCBmiqFoHyt3jnwhqn6SbS6B5P5EGqQAK7gRZCcLRxcQSK4gCsU9SFGK188Z7h2xVkzjYc7LjxgxivZLOE5lIizru3c33GqokBkgTuIUhPkx+3ufueunTyV2fZbMGookDAvgBlIDuKAgDg48xTEAQMNEwxUrzh1qP+SvfuTlb1gEJ0eRpktEp4jCdDIhH+fy+kPwgZ3IsKwwBKVsN546dfXz5xCOzuaPC8THIKwhQEGDkgABzxngQGpTpIm1+w1ULvg0Gr57mpImI5GwEB4jITngAh0zFlVV6IL5k5NhKWqXN/zl9NqH08n/jE9W0IwSBIwAXVw4VEi4AKmoBlEh0S7lJOrcb14ea10+4gqs2aU1DEg8PgSnmUCBGCmC6vbkYGykAXhzizuce1s+700s6OILGOTEEECuIAIOFsRQECB2AMjUil+4/AdqhdNm3z35vWN9sNm7Og8JQnPKqcUYE07Y2XL2SEp8Kus86KLp5sfYLZzDMYSxEGFzRJAgBxEWOAOEsAdPAJqFJNbqZU/c1yf3vSqaqn9vxsZOE9LwrMrXxYKrZPWTrIkprvc0W68m8bsiXR1ORpAM0DZwgEHERaYghjEHHCoJj+jEC4gLV71XxOdy3Bmo9F25+lKeDZJKN1U7/znlY38jSun6+/DeAkqEAQ8AgFwnpDkEAMUyz9nuHjZWaOVr50zPbeWTqQRAhmLl7BIxjxzQHhKVCDGkc/cu/YijARHUWEzBxVwHp8zzyEJqxkof/Gg/v7L31jV1V01cOeZkLA9LiBKTALRnegs6AJDmkC5CI0WJIGnxE0wCoiDKriDCODgCm4ggAcQA3MggiYbSfWrVIsXjtQK9w8HYSI3yuogPCOU7REHMXKMiJFj5Bhg3Bu7XLjncqiVwYynRkAFRFkgzHM2MxAFd5AcLAe1OgPlK/fYceAQSuGDwP2T5tQNFBCeOcp2KTgaYy4WczxGGr2c8ULKdVnGAbUSn9l9HEIAM35jnkNUMKlTLlzHWN8RZy0deM8BxcKPMAN3Ngk88xKeTDR9uJVLw4xEhCBKx5U+VRru7FUMUFaYM0BAEBwBBxcQZxsi4A44C0TAAXNwh6H0Zmrl82jHbx2UhmyjOW3nty5huwxyGx0cKFd2ScNswQxv5rTN6TmYQ9MMKgI9BTPmOWaOCEjgMcxABFDAwCK4Qrn4I0bCZy9dOvoPP25m9Uvm6jxkyp48OxK2RwV6+Z47VEpLX1ErrU27Off1Gqw2oyAwmgSyECAah++wjNWZsdHjfQ9Ozz5Clg2hDs5WHMSABKICEULpbkaKnz95sHLFWNppZcBUZEHKsydhe0Qheu20Xz1y4n7V4v84sb9iy4oJzaiswAe/22jvOpN1Imb3vrZS6hyxdJiorHrJA/dd1n1w5q+QoCTGo1zBDaJBwX/JkoGrxjW59GUJj7hA3ZwhB+PZl/BkFKj33ntHT/iDcunrUx67Z0w1XsNc+20nrVm5CyKO+l2/yuM5a3r57TE4Fw+ULjphaa3I7NxH6HkNVVAgOiTpFGO1LxDbl316Sf/9/zTT5e68xx5pwnMpYbscRMBJaPfef9FDk/8dMKINAIoLICC640VrHl56j8++7RWlwppKtN4FK8Y+edeQfPtLE90jqcf9ME8Zqt32ompy+SlD1Z+ftr7rj2SRljlFnnsJT8pBAEEwH2ATFR4lOVgCnbhv2wt/+I6Bvsv/td6mGY1Xl5If5jX/4ZfrbcGUXWtlf1ViTEUDc5TnD2VrwvYJIGzhAq6AASG5rdtbsrbZpBZ77FQINBym3JnngD/gTtsdcZ53FIQFDhggznY5m4kDBu4gDmSdPVXvmTRhCqXuOcoLR4I74KAKBrizfQ5uYEVQB3KIAgOVW04ZH/nnGXO0AHlQ8jiLIrwQJCT0YaoQQRMwAeEJOAu0AB7BDSJQ4EcnDfSfvFOl2mmZsYkBq2Z5wVAG+65GfD1RwAERnpiCBPAcYg5om7G+y/YdqhxZdL+va4a74+64Oy8kSsyOBbsTUSACDjiIsMAFEBAHHIhg9Kj2XbPn8v5Dr9hx7P17JemD0xZ5IdMLRmsdKtV1GPMURAEHZ14AcXCHCLhAKHyP/tJbDh2sHv3WUuHmOfNs1gzlhU33H+7jmMHqpahPECNEAwQciD3IM3CNpMndjPefdMpOA28ilRvXm3Vn3Ik4ivBCl7S0n/etGPhBqVR7z9+sXPUJMn8VuKGupKUNpOFmanrjMWn1hhWldHKWDBxyfrf8PwgI1J5tuuLfAAAAAElFTkSuQmCC";

    /**
     * Called when the user taps the badge while it is expanded, just before it collapses.
     */
    public interface AdChoiceEventsListener {
        void onOpenDialog();
    }

    /**
     * frame must be assigned before setOnClickListener and addView, because both overrides forward
     * to it and would throw NullPointerException on a null frame. The listener is captured by the
     * click handler and must be non-null, or the second tap throws.
     */
    public AdChoiceView(Context context, AdChoiceEventsListener listener, int corner) {
        super(context);
        this.corner = corner;
        frame = genFrame();
        // super.addView skips the forwarding override, making the frame the only direct child of
        // this layout.
        super.addView(frame);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap expands; a tap on the expanded badge reports to the listener and
                // collapses it at once.
                if (isMinimized.get()) {
                    expand();
                } else {
                    listener.onOpenDialog();
                    minimize();
                }
            }
        });
        // This addView goes into the frame through the override. The params are read back
        // afterwards because genImageView set them, and the cast holds since they were created as
        // RelativeLayout.LayoutParams.
        iv = genImageView(AdUtils.bitmapFromBase64(AD_CHOICE_ICON));
        addView(iv);
        ivLp = (LayoutParams) iv.getLayoutParams();
        tv = genAdChoiceTextView();
        addView(tv);
        tvLp = (LayoutParams) tv.getLayoutParams();
        // Applies the collapsed layout at construction: label hidden, icon tinted.
        minimize();
    }

    /**
     * Declared below the constructor but assigned first thing inside it; it has no initializer, so
     * it is null until genFrame returns.
     */
    private RelativeLayout frame;

    private RelativeLayout genFrame() {
        RelativeLayout frame = new RelativeLayout(getContext());

        // Wrap-content keeps the frame, and with it the clickable and tinted area, the size of the
        // icon or of icon plus label.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // corner 2 places the frame at the right edge
        if (corner == 2) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }
        frame.setLayoutParams(lp);
        return frame;
    }

    /**
     * Shows the label beside the icon and moves the tint from the icon to the whole frame as a
     * rounded backdrop. Adding a rule with anchor 0 clears it, so each branch removes one view's
     * RIGHT_OF before the other view gets its own, and no circular dependency remains. With corner
     * 2 the icon sits first and the label follows with 3dp before and 1dp after it; otherwise the
     * label comes first and the icon follows with a 3dp right margin.
     */
    private void expand() {
        isMinimized.set(false);
        // Cleared so the icon doesn't draw a second layer of the translucent colour over the
        // frame's backdrop.
        iv.setBackgroundColor(Color.TRANSPARENT);
        if (corner == 2) {
            tvLp.leftMargin = AdUtils.dpToPxRounded(getContext(), 3);
            tvLp.rightMargin = AdUtils.dpToPxRounded(getContext(), 1);
            ivLp.leftMargin = AdUtils.dpToPxRounded(getContext(), 5);
            tvLp.addRule(RelativeLayout.RIGHT_OF, iv.getId());
            ivLp.addRule(RelativeLayout.RIGHT_OF, 0);
        } else {
            tvLp.leftMargin = AdUtils.dpToPxRounded(getContext(), 1);
            tvLp.rightMargin = AdUtils.dpToPxRounded(getContext(), 3);
            ivLp.rightMargin = AdUtils.dpToPxRounded(getContext(), 3);
            tvLp.addRule(RelativeLayout.RIGHT_OF, 0);
            ivLp.addRule(RelativeLayout.RIGHT_OF, tv.getId());
        }
        // Setting the params again requests a new layout so the changed rules and margins take
        // effect.
        tv.setLayoutParams(tvLp);
        iv.setLayoutParams(ivLp);
        tv.setVisibility(VISIBLE);

        if (roundedBackground == null) {
            roundedBackground = genRoundedBackground();
        }
        // setBackground exists only from API 16; older devices use setBackgroundDrawable, which is
        // also forwarded to the frame.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(roundedBackground);
        } else {
            //noinspection deprecation
            setBackgroundDrawable(roundedBackground);
        }

        // Each expand drops the earlier pending callback and posts a new one. Detaching the view
        // removes all pending callbacks.
        handler.removeCallbacksAndMessages(null);
        // 8000 ms: the badge collapses on its own eight seconds after the latest expand. A tap
        // that collapses it sooner leaves this callback pending, and when it fires it applies the
        // same minimized state again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                minimize();
            }
        }, 8000L);
    }

    /**
     * Restores the collapsed look: tinted icon, no frame backdrop. The rules mirror expand's
     * opposite order, and because the label is GONE it takes no space, so the frame shrinks to the
     * icon. Margins set by expand are not reset here.
     */
    private void minimize() {
        isMinimized.set(true);
        iv.setBackgroundColor(BACKGROUND_COLOR);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(null);
        } else {
            //noinspection deprecation
            setBackgroundDrawable(null);
        }

        if (corner == 2) {
            tvLp.addRule(RelativeLayout.RIGHT_OF, 0);
            ivLp.addRule(RelativeLayout.RIGHT_OF, tv.getId());
        } else {
            ivLp.addRule(RelativeLayout.RIGHT_OF, 0);
            tvLp.addRule(RelativeLayout.RIGHT_OF, iv.getId());
        }
        iv.setLayoutParams(ivLp);
        tv.setLayoutParams(tvLp);

        tv.setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Rounded rectangle in the shared tint, used as the frame background while expanded.
     */
    private Drawable genRoundedBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(BACKGROUND_COLOR);

        float cornersDpSize = 8.0F;
        // The radius is the value AdUtils.dpToPx returns for 1, times 8, truncated by the int
        // cast: 1.5 gives 12.0, 2.625 gives 21.0, and 1.33 gives 10.64, which becomes 10.
        float cornersPxSize = (int) (AdUtils.dpToPx(getContext(), 1) * cornersDpSize);

        // only the corner facing the content is rounded
        float[] radii = new float[]{0, 0, cornersPxSize, cornersPxSize, 0, 0, 0, 0};
        // setCornerRadii takes x/y pairs for top-left, top-right, bottom-right and bottom-left, in
        // that order. So corner 2 rounds bottom-left, 0 rounds bottom-right, and 1 or any other
        // value keeps the top-right default.
        if (corner == 2) {
            radii = new float[]{0, 0, 0, 0, 0, 0, cornersPxSize, cornersPxSize};
        }
        if (corner == 0) {
            radii = new float[]{0, 0, 0, 0, cornersPxSize, cornersPxSize, 0, 0};
        }
        if (corner == 1) {
            radii = new float[]{0, 0, cornersPxSize, cornersPxSize, 0, 0, 0, 0};
        }

        gradientDrawable.setCornerRadii(radii);
        return gradientDrawable;
    }

    private ImageView genImageView(Bitmap icon) {
        ImageView iv = new ImageView(getContext());
        iv.setBackgroundColor(BACKGROUND_COLOR);
        // The RIGHT_OF rules anchor to this generated id; an anchor of 0 would instead clear the
        // rule.
        iv.setId(AdUtils.generateViewId());
        // A 14dp square with 2dp padding on every side leaves about 10dp for the bitmap.
        LayoutParams iconLayoutParams = new LayoutParams(AdUtils.dpToPxRounded(getContext(), 14), AdUtils.dpToPxRounded(getContext(), 14));
        iv.setPadding(
                AdUtils.dpToPxRounded(getContext(), 2),
                AdUtils.dpToPxRounded(getContext(), 2),
                AdUtils.dpToPxRounded(getContext(), 2),
                AdUtils.dpToPxRounded(getContext(), 2));
        iconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        iv.setLayoutParams(iconLayoutParams);
        iv.setImageBitmap(icon);
        // Not clickable, so the icon doesn't consume taps and they reach the frame's listener; the
        // label is set up the same way.
        iv.setClickable(false);
        return iv;
    }

    private TextView genAdChoiceTextView() {
        TextView tv = new TextView(getContext());
        // Serves as the anchor for the icon's RIGHT_OF rule in the label-first layout.
        tv.setId(AdUtils.generateViewId());
        LayoutParams tvParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParams.topMargin = 0;
        tvParams.bottomMargin = 0;
        tv.setGravity(14);
        tv.setLayoutParams(tvParams);
        tv.setText("AdChoices");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
        tv.setMaxLines(1);
        tv.setTextColor(Color.BLACK);
        tv.setClickable(false);
        return tv;
    }

    /**
     * Forwards to the frame, so children added through this method, such as the icon and label,
     * share its wrap-content bounds and click handling.
     */
    @Override
    public void addView(View child) {
        frame.addView(child);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Backgrounds go to the frame, so a colour or drawable covers only the badge and not the
        // whole area this layout fills.
        frame.setBackgroundColor(color);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void setBackground(Drawable background) {
        frame.setBackground(background);
    }

    @Override
    public void removeView(View view) {
        frame.removeView(view);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        frame.setBackgroundDrawable(background);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        // The listener is set on the frame, so only the badge's wrap-content area responds; the
        // constructor's click handler is installed this way too.
        frame.setOnClickListener(listener);
    }
}
