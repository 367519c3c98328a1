/*
 * Shows the current score and the best score, and keeps the best score in default shared
 * preferences. onFinishInflate inflates the layout and finds both text views, and loadScores must
 * run after it and before any onResult, since it sets prefs. Each onResult adds points, animates
 * the change and saves a new best at once.
 */
package com.vallaria.sexangle.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallaria.sexangle.R;

/**
 * 显示玩家和最高分组件
 */
public class ScoreView extends LinearLayout implements IntCallback
{
    private int score;
    private int highestScore;
    private SharedPreferences prefs;
    private CountAnimator scoreAnimator;

    public ScoreView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ScoreView(Context context)
    {
        super(context);
    }

    private TextView scoreText;
    private TextView highestText;

    public void loadScores()
    {
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        score = 0;
        // The current score always starts at 0, while the best score carries over from earlier
        // sessions, defaulting to 0.
        highestScore = prefs.getInt("highest_score", 0);
        scoreText.setText(score + "");
        highestText.setText(highestScore + "");
    }

    @Override
    public void onResult(int arg)
    {
        int s = score + arg;
        // The animator gets the old and new totals before score is updated, so the count runs from
        // 40 to 100 when 60 is added to 40.
        scoreAnimator = new CountAnimator(scoreText, score, s);
        score = s;
        if (highestScore < score)
        {
            highestScore = score;
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("highest_score", highestScore);
            // commit writes synchronously, so a new best is saved before onResult returns.
            edit.commit();
            highestText.setText(highestScore + "");
        }
        scoreAnimator.start(0);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // The score layout is inflated into this LinearLayout itself, and the text views can only
        // be looked up after that.
        LayoutInflater.from(getContext()).inflate(R.layout.score, this);
        scoreText = (TextView) findViewById(R.id.player_score);
        highestText = (TextView) findViewById(R.id.player_highest_score);
    }

    public void resetScore()
    {
        // Only the current score is reset; the best score and prefs are left alone.
        score = 0;
        scoreText.setText(score + "");
    }
    
    public int getHighestScore()
    {
        return this.highestScore;
    }
    
    public int getPlayerScore()
    {
        return this.score;
    }
}
