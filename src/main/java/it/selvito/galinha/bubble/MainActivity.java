/*
 * Builds the launcher screen in code as a vertical column of two buttons, labelled letters and
 * numbers. Each button opens Bubbleactvity with its own label as the type extra.
 */
package it.selvito.galinha.bubble;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The launcher: one button per mode, each starting Bubbleactvity with the type extra it needs.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        // type is final, so each click listener captures its own button's label.
        for (final String type : new String[]{"letters", "numbers"}) {
            Button button = new Button(this);
            button.setText(type);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(MainActivity.this, Bubbleactvity.class).putExtra("type", type));
                }
            });
            buttons.addView(button);
        }
        setContentView(buttons);
    }
}
