/*
 * Shows lifestyle guidance for the user's blood type beneath a banner ad, choosing the type from a
 * stored preference. onCreateView inflates the layout, starts an ad request, reads the type key
 * from the default shared preferences, and writes a heading and a block of numbered tips into two
 * text views. The stored value selects one of four fixed texts through the keys a, b, ab and o.
 * Any other non-null value matches no case, so both views keep whatever text the layout gives
 * them.
 */
package com.example.abdelrahman.bloodtypediet.fragments_tools;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.abdelrahman.bloodtypediet.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Overview extends Fragment {
    /**
     * Holds the preference value read on each view creation; only the switch below uses it.
     */
    private String type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_overview, container, false);
        // The ad view comes from the Google Mobile Ads library; loadAd starts the request without
        // blocking, so the fragment's view is returned while the ad is still loading.
        final AdView mAdView = (AdView) rootview.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Reads the application-wide default preferences; null is returned for type when that key
        // has never been stored.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        type = pref.getString("type", null);
        TextView center= (TextView) rootview.findViewById(R.id.overview_bloodtype);
        TextView overviewData= (TextView) rootview.findViewById(R.id.overview1);
        // A switch on a String compares with equals, so the cases are case-sensitive; for example,
        // "A" matches none of them.
        switch(type){
            // Each numbered tip starts on a new line through an embedded \n, and the leading
            // spaces in some pieces appear in the displayed text.
            case "a":
                overviewData.setText(" Here are some key lifestyle strategies for Type A individuals. " +
                        "\n1-Cultivate creativity and expression in your life " +
                        "\n 2-Establish a consistent daily schedule " +
                        "\n3-Go to bed no later than 11:00 PM and sleep for eight hours or" +
                        " more. Don't linger in bed, as soon as you get up, get going! " +
                        "\n4-Take at least two breaks of twenty minutes each during the work" +
                        " day. Stretch, take a walk, do deep breathing exercises or meditate. " +
                        "\n5-Don't skip meals " +
                        "\n6-Eat more protein at the start of the day, less at the end " +
                        "\n7-Don't eat when you are anxious " +
                        "\n8-Eat smaller, more frequent meals. " +
                        "\n9-Engage in thirty to forty five minutes of calming exercise at least three times a week. " +
                        "\n10-Plan regular screening for heart disease and cancer prevention. " +
                        "\n11-Always chew food thoroughly to enhance digestion. " +
                        "Low stomach acid makes digestion more difficult.");
                // The heading view and the tips view are separate, so each case sets both to keep
                // them consistent for the chosen type.
                center.setText("Blood Type A");
                break;
            // Stored value b gives the tips for Type B, which end with a trailing line break.
            case "b":
                overviewData.setText(" Here are some key lifestyle strategies for Type B individuals." +
                        " \n1-Engage in moderate exercise that also asks for mental balance, such as hiking, cycling, tennis or swimming " +
                        " \n2-Find healthy ways to express your nonconformist side " +
                        "\n3-Spend at least twenty minutes a day involved in some creative " +
                        "task that requires your complete attention " +
                        "\n4-Go to bed no later than 11:00PM and sleep for eight hours or more." +
                        " It is essential for B's to maintain their circadian rhythm " +
                        "\n5-Use meditation to relax during breaks " +
                        "\n6-Engage in a community, neighborhood or other group activity that" +
                        " gives you a meaningful connection to a group. Type Bs are natural born networkers " +
                        "\n7-Be spontaneous" +
                        " \n8-As they age, Type Bs have a tendency to suffer memory loss and " +
                        "have decreased mental acuity. Stay sharp by doing tasks that require " +
                        "concentration, such as crossword puzzles or learn a new skill or language \n");
                center.setText("Blood Type B");
                break;
            // Stored value ab gives the AB tips and heading.
            case "ab":
                overviewData.setText( " Here are some key lifestyle strategies for Type AB individuals." +
                        " \n1-Cultivate your social nature in welcoming environments. Avoid situations that are highly competitive " +
                        "\n2-Avoid ritualistic thinking and fixating on issues, especially those you can’t control or influence " +
                        "\n3-Develop a clear plan for goals and tasks – annually, monthly, weekly, daily – to avoid rushing " +
                        "\n4-Make lifestyle changes gradually, rather than trying to tackle everything at once " +
                        "\n5-Engage in forty-five to sixty minutes of aerobic exercise at least twice a week. Balanced by daily stretching, medititation or yoga " +
                        "\n6-Engage in a community, neighborhood or other group activity that gives you a meaningful connection to a group " +
                        "\n7-Practice visualization techniques daily " +
                        "\n8-Also carve out time alone. Have at least one sport, hobby or activity that you perform independently of others " +
                        "\n9-Break up your workday with some physical activity, especially if your job is sedentary. You’ll feel more energized");
                center.setText("Blood Type AB");
                break;
            // Stored value o gives the O tips and heading.
            case "o":
                overviewData.setText( "Here are some key lifestyle strategies for Type O individuals." +
                        "\n1-Develop clear plans for goals and tasks – annual, monthly, weekly, daily to avoid impulsivity. " +
                        "\n2-Make lifestyle changes gradually, rather than trying to tackle everything at once. " +
                        "\n3-Eat all meals, even snacks, seated at a table." +
                        "\n4-Chew slowly and put your fork down between bites of food. " +
                        "\n5-Avoid making big decisions or spending money when stressed." +
                        "\n6-Do something physical when you feel anxious. " +
                        "\n7-Engage in thirty to forty five minutes of aerobic exercise at least four times per week. " +
                        "\n8-When you crave a pleasure releasing-substance (alcohol, tobacco, sugar), do something physical");
                center.setText("Blood Type O");
                break;
        }
        // Returned after both texts are set, so the chosen type shows on the first draw.
        return rootview;
    }


}
