/*
 * Shows three guide entries labelled from string resources. A click passes the tapped entry's
 * string resource id as the int extra "strREFINETYPE" to GuidanceRefineActivity, which uses that
 * id as its title and to choose what to show.
 */
package jp.qualevel.procguide.jimtof2014;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 会場案内カテゴリ画面.<br>
 * 選択された各種ガイドの表示画面に遷移する.
 */
public final class GuidanceCategoryActivity extends CommonMenuActivity
        implements View.OnClickListener {
    /**
     * Each constant serves both as the label text and as the refine type sent to the next screen.
     */
    private final static int GUIDANCE1_STRING_ID = R.string.dashboard_menu_guidance_guidance1;

    private final static int GUIDANCE2_STRING_ID = R.string.dashboard_menu_guidance_guidance1;

    private final static int GUIDANCE3_STRING_ID = R.string.dashboard_menu_guidance_lecture_guidance2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.guidance_category);
        setTitle(R.string.dashboard_menu_guidance);
        
        ((TextView)findViewById(R.id.guidance1_label)).setText(GUIDANCE1_STRING_ID);
        ((TextView)findViewById(R.id.guidance2_label)).setText(GUIDANCE2_STRING_ID);
        ((TextView)findViewById(R.id.guidance3_label)).setText(GUIDANCE3_STRING_ID);
    }
    
    @Override
    public void onClick(View v) {
        // A click from a view other than the three guide ids leaves refineType at 0, which
        // GuidanceRefineActivity passes straight to setTitle.
        int refineType = 0;
        switch(v.getId()){
            case R.id.guidance1:
                refineType = GUIDANCE1_STRING_ID;
                break;
            case R.id.guidance2:
                refineType = GUIDANCE2_STRING_ID;
                break;
            case R.id.guidance3:
                refineType = GUIDANCE3_STRING_ID;
                break;
        }
        Intent intent = new Intent(this, GuidanceRefineActivity.class);
        intent.putExtra("strREFINETYPE", refineType);
        startActivity(intent);
    }
}
