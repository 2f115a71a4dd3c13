/*
 * Builds the screen's top bar: it inflates the toolbar layout into the given parent and sets the
 * title text. It then fits the back icon, the right-hand text button and the edit icon to the kind
 * of activity passed in. Each button's click handler calls back into that activity, starts another
 * screen, or opens a separate app by package name. The right button is kept in a field, so
 * hide_right_button only affects a bar that this instance has already built.
 */
package tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.wellatec.ihome.mobile.release.MyfareActivity;
import com.wellatec.ihome.mobile.release.MyfareDayPlainActivity;
import com.wellatec.ihome.mobile.release.MyfareStartup;
import com.wellatec.ihome.mobile.release.MyfareWorkPlainAdd;
import com.wellatec.ihome.mobile.release.Myfare_booking_reservelistall;
import com.wellatec.ihome.mobile.release.Myfare_event_list;
import com.wellatec.ihome.mobile.release.Myfare_event_warn;
import com.wellatec.ihome.mobile.release.Myfare_mail_deliver;
import com.wellatec.ihome.mobile.release.Myfare_mail_received_detail;
import com.wellatec.ihome.mobile.release.Myfare_pushmsg;
import com.wellatec.ihome.mobile.release.Myfare_pushmsg_member_list;
import com.wellatec.ihome.mobile.release.Myfare_pushmsgdetailadd;
import com.wellatec.ihome.mobile.release.Myfare_repair_list;
import com.wellatec.ihome.mobile.release.manager.R;

public class FnToolBar {
    /**
     * Package that the repair-list button launches; the click handler reads it at click time.
     */
    private String package_name = "com.wellatec.mobile.assetmanager.pj";
    private TextView right_button;
    /**
     * Returns the bar view, already added to parent. Every check runs in a fixed order: first the
     * visibility of each control, then the back handler and title, then the single right-side
     * action. product_title must be non-null when activity is a Myfare_mail_deliver, because
     * equals is called on it.
     */
    public View Tool_Top_Bar(final Context ctx, ConstraintLayout parent, final Activity activity, String product_title){
        View fragment =  LayoutInflater.from(ctx).inflate(R.layout.main_activity_toolbar,parent,false);
        // Inflating with attachToRoot false and then calling addView adds the bar exactly once per
        // call; calling this method twice puts two bars in parent.
        parent.addView(fragment);
        ImageView img = fragment.findViewById(R.id.back);
        TextView title = fragment.findViewById(R.id.title);
        final  TextView right_button = fragment.findViewById(R.id.right_button);
        final ImageView img_edit = fragment.findViewById(R.id.img_edit);
        // These preferences are read here only for the stored username in the check below.
        SharedPreferences settings = activity.getSharedPreferences("MYFARE_MOBILE", Activity.MODE_PRIVATE);
        // Keeps the local button in the field for hide_right_button. Each call replaces the
        // reference, so hiding acts on the most recently built bar.
        this.right_button=right_button;

        // && binds tighter than ||, so MyfareActivity always hides the back icon, while
        // MyfareStartup hides it only when no username is stored (missing or empty).
        if(activity instanceof MyfareActivity || activity instanceof MyfareStartup && settings.getString("username", "").equals("")){
            img.setVisibility(View.GONE);
            title.setTextSize(18);
        }

        // Only the label and click action are set here; the button becomes visible in the
        // repair-list check further down.
        if(activity instanceof Myfare_repair_list){
            right_button.setText(ctx.getString(R.string.device_equipment));
            right_button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try{
                        // The switch value is a constant that matches none of the cases, so no
                        // assignment runs and package_name keeps its field value.
                        switch ("pujen"){
                            case "normal":
                                package_name = "com.wellatec.mobile.assetmanager.ez";
                                break;
                            case "portal":
                                package_name = "com.wellatec.mobile.assetmanager.portal";
                                break;
                            case "tdtest":
                                package_name = "com.wellatec.mobile.assetmanager.truedreams";
                                break;
                            case "tao":
                                package_name = "com.wellatec.mobile.assetmanager.tao";
                                break;
                        }
                        // getLaunchIntentForPackage returns null when no app with that package is
                        // installed, which leads to the store prompt below.
                        final Intent intent  = ctx.getPackageManager().getLaunchIntentForPackage(package_name);
                        if(intent != null){
                            ctx.startActivity(intent);
                        }else{

                            // Confirm dialog: the positive button opens a market: search URI for
                            // the same package_name, and the negative button only dismisses it.
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx, R.style.AppCompatAlertDialogStyle);
                            alertDialog.setTitle("資產管理");
                            alertDialog.setMessage("即將前往google play");
                            //確認按鈕
                            alertDialog.setPositiveButton("確定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + package_name));
                                            ctx.startActivity(sendIntent);
                                        }
                                    });
                            //取消按鈕
                            alertDialog.setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                            alertDialog.show();
                        }
                    }catch (Exception e){
                        // Failures here, such as no app handling the market: URI, are only
                        // printed, so the click quietly does nothing.
                        e.printStackTrace();
                    }
                }
            });
        }

        // Uses the same condition as the "領件" branch below, so the button is shown only when it
        // also gets a label and action.
        if(activity instanceof Myfare_mail_deliver && product_title .equals(activity.getString(R.string.not_receive))){
            right_button.setVisibility(View.VISIBLE);
        }

        if(activity instanceof Myfare_mail_received_detail){
            right_button.setVisibility(View.VISIBLE);
        }

        if(activity instanceof Myfare_booking_reservelistall){
            right_button.setVisibility(View.VISIBLE);
        }

        if(activity instanceof MyfareDayPlainActivity){
            right_button.setVisibility(View.VISIBLE);
        }

        if(activity instanceof  Myfare_repair_list){
            right_button.setVisibility(View.VISIBLE);
        }

        // Myfare_pushmsg uses the edit icon rather than the right text button.
        if(activity instanceof  Myfare_pushmsg){
            img_edit.setVisibility(View.VISIBLE);
        }

        // Back action, checked in order: the member list handles back itself, the event warning
        // screen with get_fcm() true goes to the event list, and every other activity simply
        // finishes.
        if(img!=null){
            img.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    if(activity instanceof Myfare_pushmsg_member_list){
                       ((Myfare_pushmsg_member_list) activity ).back();
                    }else if (activity instanceof Myfare_event_warn && ((Myfare_event_warn) activity).get_fcm()){
                        // The event list is started before finish(), so back leads there instead
                        // of to whatever screen lay underneath.
                        Intent next = new Intent(activity, Myfare_event_list.class);
                        activity.startActivity(next);
                        activity.finish();
                    }
                    else{
                        activity.finish();
                    }
                }
            });
        }
        if(title!=null){
            title.setText(product_title);
        }

        // This is an else-if chain, so only the first matching activity type gets an action. For
        // Myfare_pushmsg it is the edit icon that gets the listener, and the new screen reports
        // back with request code 5.
        if(right_button!=null && activity instanceof  Myfare_pushmsg){
            img_edit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent next = new Intent(activity, Myfare_pushmsgdetailadd.class);
                    activity.startActivityForResult(next, 5);
                }
            });
        }else if (right_button!=null && activity instanceof Myfare_mail_deliver && product_title .equals(activity.getString(R.string.not_receive))){
            // Label and action match the visibility condition above; send_select runs on the
            // deliver activity.
            right_button.setText("領件");
            right_button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ((Myfare_mail_deliver)activity).send_select();
                }
            });
        }else if(right_button!=null && activity instanceof  Myfare_mail_received_detail){
            right_button.setText("顯示簽名");
            right_button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ((Myfare_mail_received_detail)activity).showSign();
                }
            });
        }else if(right_button!=null && activity instanceof  Myfare_booking_reservelistall){
            right_button.setText("選項");
            right_button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ((Myfare_booking_reservelistall)activity).Sign();
                }
            });
        }else if(right_button!=null && activity instanceof  MyfareDayPlainActivity){
            // Opens the add screen with the activity's current tab, date and user info as extras;
            // the result comes back under request code 999.
            right_button.setText("新增");
            right_button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent next = new Intent(activity, MyfareWorkPlainAdd.class);
                    next.putExtra("tab", ((MyfareDayPlainActivity)activity).getSelect_tab());
                    next.putExtra("date", ((MyfareDayPlainActivity)activity).getDate());
                    next.putExtra("data", ((MyfareDayPlainActivity)activity).getWork_plain_user_info());
                    activity.startActivityForResult(next, 999);
                }
            });
        }
        // The returned view is already a child of parent; callers need not add it again.
        return  fragment;
    }

    /**
     * GONE also frees the button's space. This does nothing until Tool_Top_Bar has stored a
     * button.
     */
    public void hide_right_button(){
        if(this.right_button != null){
            this.right_button.setVisibility(View.GONE);
        }
    }
}
