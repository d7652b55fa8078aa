/*
 * Covers identity verification. The personal check must come first and ends in a pending state.
 * The company check is only reachable once the personal one has passed. open() prepares the
 * picture picker and opens the screen from the My tab; upload() takes a form row through the
 * photo-source dialog and the picker's result. Each form's submit reports the first missing item,
 * so the tests fill or upload one item per tap and check the toast in between.
 */
package com.selnolin.weilide.ui.activity.my;

import static com.selnolin.weilide.AppHarness.await;
import static com.selnolin.weilide.AppHarness.lastToast;
import static com.selnolin.weilide.AppHarness.next;
import static com.selnolin.weilide.AppHarness.tap;
import static com.selnolin.weilide.AppHarness.visibleTexts;
import static com.selnolin.weilide.ui.activity.my.MyTab.dialog;
import static com.selnolin.weilide.ui.activity.my.MyTab.forResult;
import static com.selnolin.weilide.ui.activity.my.MyTab.tapIn;
import static com.selnolin.weilide.ui.activity.my.MyTab.tapRow;
import static com.selnolin.weilide.ui.activity.my.MyTab.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.selnolin.weilide.R;
import com.selnolin.weilide.ui.activity.home.Hangye1Activity;
import com.selnolin.weilide.ui.activity.home.Hangye2Activity;
import com.selnolin.weilide.ui.activity.main.MainActivity;
import com.selnolin.weilide.ui.fragment.indentity.IndentityCompanyFragment;
import com.selnolin.weilide.ui.fragment.indentity.IndentityPersonalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Rec;

@RunWith(RobolectricTestRunner.class)
public class IdentityTest {

    private static IdentityAuthenticateActivity open(Rec me) {
        // Called before the screen opens, so the picker that upload() launches has a picture to
        // return.
        MyTab.pickerWithOnePicture();
        MainActivity main = MyTab.open(me);
        tap(main, R.id.ll_identity_authenticate);
        return next(main, IdentityAuthenticateActivity.class);
    }

    private static void upload(IdentityAuthenticateActivity a, View row) {
        // The row click shows a dialog. Choosing tv_xiangce in it launches the picture picker, and
        // forResult completes the picker with no further action inside it.
        row.performClick();
        tapIn(dialog(), R.id.tv_xiangce);
        forResult(a, PictureSelectorActivity.class, picker -> { });
    }

    @Test
    public void personalVerificationThenPending() {
        Rec me = MyTab.user("13818600001", "Zoe");
        IdentityAuthenticateActivity id = open(me);
        // The radio group shows the personal label first, then the company label.
        assertEquals("[个人认证, 企业认证]", visibleTexts(id.findViewById(R.id.rg_group)).toString());
        ((RadioButton) id.findViewById(R.id.rb_2)).setChecked(true);
        assertEquals("请先完成个人认证", lastToast());
        assertTrue(((RadioButton) id.findViewById(R.id.rb_1)).isChecked());

        View form = page(id, IndentityPersonalFragment.class);
        form.findViewById(R.id.btn_sure).performClick();
        assertEquals("请填写真实姓名", lastToast());
        ((EditText) form.findViewById(R.id.et_name)).setText("Zoe Zhang");
        ((EditText) form.findViewById(R.id.et_idcard)).setText("110101199001011234");
        form.findViewById(R.id.btn_sure).performClick();
        // The next refusal is about the front photo, which shows that the name and the
        // eighteen-digit ID number passed the form's checks.
        assertEquals("请上传身份证正面图", lastToast());
        upload(id, form.findViewById(R.id.rl_zhengmain));
        // Uploads finish asynchronously; the preview image becoming visible marks the end of this
        // one.
        await("the front uploaded", () -> form.findViewById(R.id.iv_zhengmain).getVisibility() == View.VISIBLE);
        form.findViewById(R.id.btn_sure).performClick();
        assertEquals("请上传身份证反面图", lastToast());
        upload(id, form.findViewById(R.id.rl_fanmian));
        await("the back uploaded", () -> form.findViewById(R.id.iv_fanmian).getVisibility() == View.VISIBLE);
        form.findViewById(R.id.btn_sure).performClick();
        // After submission the button is hidden and the server record gets auth_status "1", the
        // pending state named in the test.
        await("pending", () -> form.findViewById(R.id.btn_sure).getVisibility() == View.GONE);
        assertEquals("1", me.s("auth_status"));
        assertEquals("Zoe Zhang", me.s("real_name"));
        assertTrue(((TextView) dialog().findViewById(R.id.tv_content)).getText().toString().contains("个人认证审核中"));
        // While pending, the form's fields are disabled.
        assertFalse(form.findViewById(R.id.et_name).isEnabled());
    }

    @Test
    public void companyVerificationAfterThePersonalOne() {
        Rec me = MyTab.user("13818600002", "Abe");
        // A passed personal check lets the company option open instead of being refused.
        me.put("auth_status", "2");
        IdentityAuthenticateActivity id = open(me);
        tap(id, R.id.rb_2);
        View form = page(id, IndentityCompanyFragment.class);
        ((EditText) form.findViewById(R.id.et_name)).setText("Abe Li");
        form.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择性别", lastToast());
        // Confirming the sex picker without moving it keeps its first item, which reads 男.
        form.findViewById(R.id.rl_sex).performClick();
        tapText(id.getWindow().getDecorView(), "确定");
        assertEquals("男", ((TextView) form.findViewById(R.id.tv_sex)).getText().toString());
        ((EditText) form.findViewById(R.id.et_company)).setText("Abe Trading");
        // The industry is chosen across two screens. Each waits for its list, then takes the first
        // row and confirms, and the chosen text returns to tv_hangye.
        form.findViewById(R.id.rl_hangye).performClick();
        Hangye1Activity h1 = next(id, Hangye1Activity.class);
        RecyclerView rv1 = h1.findViewById(R.id.rv_info);
        await("industries", () -> MyTab.rows(rv1) > 0);
        tapRow(rv1, 0);
        tap(h1, R.id.tv_sure);
        Hangye2Activity h2 = next(h1, Hangye2Activity.class);
        RecyclerView rv2 = h2.findViewById(R.id.rv_info);
        await("sub-industries", () -> MyTab.rows(rv2) > 0);
        tapRow(rv2, 0);
        tap(h2, R.id.tv_sure);
        String trade = ((TextView) form.findViewById(R.id.tv_hangye)).getText().toString();
        assertFalse(trade.isEmpty());
        ((EditText) form.findViewById(R.id.et_address)).setText("Zhujiang Road 9");
        form.findViewById(R.id.btn_sure).performClick();
        assertEquals("请上传公司营业执照", lastToast());
        // The licence preview stays hidden until an image has been uploaded.
        assertEquals(View.GONE, form.findViewById(R.id.iv_iamge).getVisibility());
        upload(id, form.findViewById(R.id.rl_image));
        await("the licence uploaded", () -> form.findViewById(R.id.iv_iamge).getVisibility() == View.VISIBLE);
        form.findViewById(R.id.btn_sure).performClick();
        // Pending shows as 认证中. The server record then has company_status "1" and stores the
        // chosen industry in its nested company record.
        await("pending", () -> "认证中".equals(((TextView) form.findViewById(R.id.tv_indentity_success)).getText().toString()));
        assertEquals("1", me.s("company_status"));
        assertEquals(trade, ((Rec) me.get("company")).s("company_trade"));
    }

    /**
     * Returns the root view of the first attached fragment of the given type, or throws an
     * AssertionError that names the class when there is none.
     */
    private static View page(IdentityAuthenticateActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
