/*
 * Runs a one-time onboarding slider: a ViewPager over layouts supplied by ImplementIntroPresenter,
 * a row of dot indicators, and Skip, Next and Start buttons. The presenter drives the screen
 * through the IntroView callbacks, while onCreate builds the page-change listener and onStart
 * attaches it together with the adapter. Leaving the slider by any button stores "slide" = "1",
 * and any later onStart that finds that flag forwards straight to MainActivity. Slide text comes
 * from Common.getTextLanguage(), and the first slide's text is split on "@" into HTML to show and
 * a target opened on tap.
 */
package com.brimefen.shell.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimefen.shell.R;
import com.brimefen.shell.View.IntroView;
import com.brimefen.shell.common.Common;
import com.brimefen.shell.presenter.intro.ImplementIntroPresenter;
import com.vunam.mylibrary.utils.Android;

import org.json.JSONException;

public class IntroActivity extends AppCompatActivity implements IntroView {

    private ViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    private LinearLayout dotsLayout;
    private TextView[] dots;
    private int[] layouts;
    private Button btnSkip, btnNext,btnStart;
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro);

        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        btnSkip = findViewById(R.id.btn_skip);
        btnNext = findViewById(R.id.btn_next);
        btnStart = findViewById(R.id.start);
        Typeface mTypeface = Typeface.createFromAsset(getAssets(), "shellbold.otf");
        btnNext.setTypeface(mTypeface);
        btnStart.setTypeface(mTypeface);
        final ImplementIntroPresenter implementIntroPresenter=new ImplementIntroPresenter(this);
        // This runs before the layouts field is assigned; addBottomDots gets its array as a
        // parameter and does not read the field.
        implementIntroPresenter.showCurrentDots();

        // layouts of all welcome sliders
        layouts = implementIntroPresenter.getListLayout();

        // Kept in a field because onStart, not onCreate, hands it to showViewpager; until then
        // page changes go unobserved.
        viewPagerPageChangeListener=new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The dots are recolored for the new page before the buttons are switched.
                implementIntroPresenter.showPositionDots(position);

                // show the start button only on the last page
                if (position == implementIntroPresenter.getCountLayout() - 1) {
                    showScreenLastStep();
                } else {
                    showScreenNormalStep();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchHomeScreen();
            }
        });
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchHomeScreen();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checking for last page
                // if last page home screen will be launched
                int current = getItem(+1);
                // Example with four layouts: on page 2, Next gives 3 and moves there; on page 3 it
                // gives 4, which is not below 4, so the home screen opens instead.
                if (current < layouts.length) {
                    // move to next screen
                    setCurrentItemViewPager(current);
                } else {
                    launchHomeScreen();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only the exact value "1", written by launchHomeScreen, counts as the intro having been
        // seen; any other stored value shows the slider.
        boolean firstIntro= Android.MySharedPreferences.getInstance(this).getSharedPreferences("slide").equals("1");
        if (firstIntro) {
            // Finishing keeps Back in MainActivity from returning here and reopening it.
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }
        else {
            // The adapter is made on the first start only, so a restart keeps the page, the dots
            // and the buttons in step and adds no second listener.
            if (viewPager.getAdapter() == null)
                showViewpager(viewPagerPageChangeListener);

            // Labels are set on every start; clearing the transformation method shows the
            // localized text as given rather than with the button style's all-caps transform.
            try {
                btnSkip.setText(Common.getTextLanguage().getString("skip"));
                btnNext.setText(Common.getTextLanguage().getString("next"));
                btnStart.setText(Common.getTextLanguage().getString("start"));
                btnNext.setTransformationMethod(null);
                btnSkip.setTransformationMethod(null);
                btnStart.setTransformationMethod(null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Skip, Start and Next past the last page all end here, so the flag is written before
     * MainActivity opens, and finish keeps Back from returning to the slider.
     */
    private void launchHomeScreen() {

        // remember that the intro has been shown

        Android.MySharedPreferences.getInstance(this).putSharedPreferences(
                "slide",
                "1"
        );

        startActivity(new Intent(this, MainActivity.class));


        finish();
    }

    /**
     * Returns the page index offset by i without any bounds check; the Next handler compares the
     * result with layouts.length itself.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    /**
     * View pager adapter
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        public MyViewPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // position indexes layouts directly; ViewPager asks only for positions below getCount,
            // which is layouts.length.
            View view = layoutInflater.inflate(layouts[position], container, false);
            container.addView(view);
            // Text is chosen by position, so pages 2 and 3 take the keys intro_4 and intro_3 in
            // that order; a position above 3 keeps the layout's own text.
            switch (position) {
                case 0:
                    TextView textView1 = view.findViewById(R.id.textView5);
                try {
                    // The text before the first "@" is shown as HTML and the part after it is
                    // opened on tap; for example "Read more@target" shows "Read more" and opens
                    // "target".
                    final String[] array = Common.getTextLanguage().getString("intro_1").split("@");
                    textView1.setText(Html.fromHtml(array[0]));

                    textView1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // ACTION_VIEW hands the parsed second part to whichever installed
                                // app handles that kind of address.
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(array[1]));
                                startActivity(browserIntent);

                            }
                        });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
                case 1:
                    TextView textView2 = view.findViewById(R.id.textView5);
                    try {
                        // This slide has no tap target, so its "@" markers are removed from the
                        // text rather than split on.
                        textView2.setText(Common.getTextLanguage().getString("intro_2").replace("@",""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    TextView textView3 = view.findViewById(R.id.textView5);
                    try {
                        textView3.setText(Common.getTextLanguage().getString("intro_4").replace("@",""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    TextView textView4 = view.findViewById(R.id.textView5);
                    try {
                        textView4.setText(Common.getTextLanguage().getString("intro_3").replace("@",""));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the inflated view itself as the page key, so an identity
            // check is enough.
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Removes the view that instantiateItem added to the container for this page.
            container.removeView(view);
        }
    }

    @Override
    public void addBottomDots(int[] layouts, int currentPage) {
        // The whole dot row is rebuilt on each call: old dots are removed and one dot is added per
        // layout.
        dots = new TextView[layouts.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            // Both color arrays are indexed by the current page, so each page can tint its dots
            // differently; each array needs at least as many entries as there are pages.
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        // When there are no layouts the array is empty and no dot is highlighted.
        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }

    @Override
    public void showViewpager(ViewPager.OnPageChangeListener viewPagerPageChangeListener) {
        // addOnPageChangeListener adds to the listeners already registered instead of replacing
        // them, which is why onStart calls this only while the pager has no adapter.
        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
    }

    @Override
    public void showScreenLastStep() {
        // The last page shows only Start, which leads to the same launchHomeScreen as Skip.
        btnStart.setVisibility(View.VISIBLE);
        btnNext.setVisibility(View.GONE);
        btnSkip.setVisibility(View.GONE);
    }

    @Override
    public void showScreenNormalStep() {
        btnStart.setVisibility(View.GONE);
        btnNext.setVisibility(View.VISIBLE);
        btnSkip.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCurrentItemViewPager(int item) {
        // Once the listener is attached, the page change makes onPageSelected update the dots and
        // the buttons.
        viewPager.setCurrentItem(item);
    }
}
