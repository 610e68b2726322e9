/*
 * Shows a frameless sign-up form that back and outside taps cannot close, with email, screen name
 * and password fields, a prompt line with an icon, and close, clear and create buttons.
 * onCreateView has DialogView build every child in code from an 825 by 556 design scaled to the
 * stored height, then initAllViews looks the fields and buttons up by id. onClick routes taps by
 * id: close dismisses, clear resets the form, and create validates the fields and, if they pass,
 * stores the details on the DataStore user and asks GamePlayActivity to send a sign-up request.
 */
package com.tormemex.blackjack.popups;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormemex.blackjack.R;
import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.customview.ScrollableTextView;
import com.tormemex.blackjack.models.BlackJackUser;
import com.tormemex.blackjack.util.Constants;
import com.tormemex.blackjack.util.DataStore;
import com.tormemex.blackjack.util.GameUtilities;
import com.tormemex.blackjack.util.Utilities;

/**
 * This class is used for creating Dialog based fragment for user create
 * account. User can fill required fields and create account.
 */

public class CreateAccountPopup extends DialogFragment implements View.OnClickListener {

    /**
     * View ids assigned in DialogView and looked up in initAllViews. They are not final, so
     * onClick cannot use them as case labels and repeats 1 and 2 as literals; changing a value
     * here without changing onClick breaks routing.
     */
    public static int ID_CLEAR_BUTTON = 1;
    public static int ID_CREATE_BUTTON = 2;
    public static int ID_EDIT_TEXT_EMAIL = 3;
    public static int ID_EDIT_TEXT_NAME = 4;
    public static int ID_EDIT_TEXT_PASSWORD = 5;
    public static int ID_PROMPT_MSG_ICON = 6;
    public static int ID_PROMPT_MSG_TEXT = 7;
	private boolean signUpValue = true;
    private EditText etEmail;
    private EditText etScreenName;
    private EditText etPassword;
    private TextView tvPrompt;
    private ImageView btnClear;
    private ImageView btnCreate;
    private ImageView imgPrompt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FragmentTheme);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The width and height arguments come from newInstance, so the popup must be created
        // through it.
        DialogView view = new DialogView(this, getArguments().getInt("width"), getArguments().getInt("height"));
        view.initViews();
        // Must run after initViews, because findViewById only finds children that exist; before
        // that every form field stays null and later clicks would throw.
        initAllViews(view);

        return view;
    }

    // initialize all views
    private void initAllViews(DialogView view) {
        // findViewById searches the whole tree, and ids 3 to 7 are each set on exactly one child,
        // so each lookup is unambiguous.
        etEmail = (EditText) view.findViewById(ID_EDIT_TEXT_EMAIL);
        etScreenName = (EditText) view.findViewById(ID_EDIT_TEXT_NAME);
        etPassword = (EditText) view.findViewById(ID_EDIT_TEXT_PASSWORD);
        tvPrompt = (TextView) view.findViewById(ID_PROMPT_MSG_TEXT);
        imgPrompt = (ImageView) view.findViewById(ID_PROMPT_MSG_ICON);
        btnClear = (ImageView) view.findViewById(ID_CLEAR_BUTTON);
        btnCreate = (ImageView) view.findViewById(ID_CREATE_BUTTON);
    }

    @Override
    public void onResume() {
        super.onResume();

        // change the dimension to the Height and Width specified
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = getArguments().getInt("height");
        params.width = getArguments().getInt("width");
        window.setAttributes(params);
    }

    /**
     * Set onclick listener.
     */
    @Override
    public void onClick(View v) {
        // Case 0 is the close button; the field labels also carry id 0 but have no click listener.
        // The heading image has no id and the prompt icon has id 6, so their clicks fall to
        // default.
        switch (v.getId()) {

            // close button
            case 0:
                dismiss();
                break;

            // clear button
            case 1:
                resetForm();
                break;

            // create button
            case 2:
                createAccount();
                break;

            default:
                break;
        }
    }

    // API call Create Account
    private void createAccount() {
        // Nothing is sent unless every check passes, and the wait message is shown before the
        // request goes out.
        if (validateForm()) {
            setPromptMessageAndIcon(getResources().getString(R.string.create_account_wait_msg_text),
                    R.drawable.create_account_popup_prompt_msg, R.color.create_account_prompt_msg_color);
            updateUser();
        }
    }

    private void updateUser() {

        // The details are written onto the DataStore user before the request is sent; both the
        // save call and the request use Constants.SIGNUP_REQ, and the cast requires the host
        // activity to be GamePlayActivity.
        BlackJackUser user = DataStore.getUserInfo();
        user.saveUserDetails(getActivity(), etEmail.getText().toString(), etPassword.getText().toString(),
                etScreenName.getText().toString(), Constants.SIGNUP_REQ, user);

        // send user request to server
        ((GamePlayActivity) getActivity()).sendLoginRequestWithRequestType(Constants.SIGNUP_REQ);
    }

    // reset the fields in the form
    private void resetForm() {
        etEmail.setText("");
        etScreenName.setText("");
        etPassword.setText("");
        // Restores the same prompt text, icon and colour that initViews shows at first, so the
        // form looks freshly opened.
        setPromptMessageAndIcon(getResources().getString(R.string.create_account_form_msg_text),
                R.drawable.create_account_popup_prompt_msg, R.color.create_account_prompt_msg_color);
        // Both buttons are re-enabled whatever their current state.
        btnClear.setEnabled(true);
        btnCreate.setEnabled(true);

    }

    // valides the forms
    private boolean validateForm() {

        // Checks run in the order email, screen name, password and stop at the first failure, so
        // later fields are not checked until earlier ones pass; each helper gets this fragment and
        // the CALL_FROM_CREATE_ACCOUNT flag.
        if (!(GameUtilities.emailValidationOnField(this, etEmail, GameUtilities.CALL_FROM_CREATE_ACCOUNT))) {
            return false;
        }
        // Screen name allows at most 20 characters, the same cap as its input filter.
        if (!(GameUtilities.lengthMaxValidateOnField(this, etScreenName,
                getResources().getString(R.string.create_account_screen_name_text_hint), 20,
                GameUtilities.CALL_FROM_CREATE_ACCOUNT))) {
            return false;
        }
        // Password must be 4 to 15 characters; the input filter lets up to 20 be typed, so 16 to
        // 20 characters are rejected here.
        if (!(GameUtilities.lengthMinMaxValidateOnField(this, etPassword,
                getResources().getString(R.string.create_account_password_text_hint), 4, 15,
                GameUtilities.CALL_FROM_CREATE_ACCOUNT))) {
            return false;
        }
        return true;
    }

    // set the propmt messeges
    public void setPromptMessageAndIcon(String promptMsgText, int promptIconId, int colorId) {
        // Text is a ready string, while colour and icon are resource ids resolved here; it uses
        // tvPrompt and imgPrompt, so it only works after initAllViews.
        tvPrompt.setText(promptMsgText);
        tvPrompt.setTextColor(getResources().getColor(colorId));
        imgPrompt.setImageDrawable(getResources().getDrawable(promptIconId));
    }

    @Override
    public void onDestroyView() {
        if (getView() != null) {
            Utilities.unbindDrawables(getView());
        }
        super.onDestroyView();
    }

    public static CreateAccountPopup newInstance(int width, int height) {
        CreateAccountPopup frag = new CreateAccountPopup();
        Bundle args = new Bundle();
        args.putInt("width", width);
        args.putInt("height", height);
        frag.setArguments(args);
        return frag;
    }

    /**
     * View for Dialog.
     */
    public static class DialogView extends RelativeLayout {

        CreateAccountPopup fragment;
        /**
         * Ratios from the 825 by 556 design to screen pixels; set by initViews, they are 0 before
         * it, which makes every scaled size zero.
         */
        private float wRatio;
        private float hRatio;

        public DialogView(CreateAccountPopup frag, int popupWidth, int popupHeight) {
            super(frag.getActivity());
            fragment = frag;
        }

        public void initViews() {
            int hNew = fragment.getArguments().getInt("height");
            float wOriginal = 825;
            float hOriginal = 556;
            // Width follows height at the 825:556 ratio: an 834 px height gives wNew = 1237.5 and
            // both ratios 1.5, and with a 1280 px width the left margin is (1280 - 1237.5) / 2 =
            // 21.25, cast to 21.
            float wNew = (hNew * wOriginal) / hOriginal;

            float marginLeft = (fragment.getArguments().getInt("width") - wNew) / 2;
            wRatio = wNew / wOriginal;
            hRatio = hNew / hOriginal;

            RelativeLayout parent = new RelativeLayout(fragment.getActivity());
            LayoutParams paramsParent = new LayoutParams((int) wNew, hNew);
            paramsParent.setMargins((int)marginLeft, 0, 0, 0);
            parent.setLayoutParams(paramsParent);
            this.addView(parent);

            // Background graphics.
            ImageView bg = new ImageView(fragment.getActivity());
            bg.setLayoutParams(getParamsForFragment(825, 556, 0, 0));
            // FIT_XY stretches the background to fill its box exactly, unlike the FIT_CENTER used
            // by every other image here.
            bg.setScaleType(ImageView.ScaleType.FIT_XY);
            bg.setImageDrawable(getResources().getDrawable(R.drawable.create_account_popup_bg));
            parent.addView(bg);

            // set the heading imgview
            ImageView createTextImage = new ImageView(fragment.getActivity());
            createTextImage.setLayoutParams(getParamsForFragment(355, 28, 105, 30));
            createTextImage.setImageDrawable(getResources().getDrawable(R.drawable.create_account_popup_text));
            createTextImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            createTextImage.setOnClickListener(fragment);
            parent.addView(createTextImage);

            // prompt msg icon
            ImageView promptMsgImage = new ImageView(fragment.getActivity());
            promptMsgImage.setLayoutParams(getParamsForFragment(57, 55, 89, 90));
            promptMsgImage.setId(ID_PROMPT_MSG_ICON);
            promptMsgImage.setImageDrawable(getResources().getDrawable(R.drawable.create_account_popup_prompt_msg));
            promptMsgImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            promptMsgImage.setOnClickListener(fragment);
            parent.addView(promptMsgImage);

            // cross button
            ImageView crossBtn = new ImageView(fragment.getActivity());
            crossBtn.setLayoutParams(getParamsForFragment(86, 41, 487, 10));
            // Id 0 is what onClick treats as the close button.
            crossBtn.setId(0);
            crossBtn.setImageDrawable(Utilities.getDrawableSelector(fragment.getActivity(),
                    "create_account_popup_close"));
            crossBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
            crossBtn.setOnClickListener(fragment);
            parent.addView(crossBtn);

            // clear btn
            ImageView clearBtn = new ImageView(fragment.getActivity());
            clearBtn.setLayoutParams(getParamsForFragment(237, 57, 136, 452));
            clearBtn.setId(ID_CLEAR_BUTTON);
            clearBtn.setImageDrawable(Utilities.getDrawableSelector(fragment.getActivity(),
                    "create_account_popup_clear"));
            clearBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
            clearBtn.setOnClickListener(fragment);
            parent.addView(clearBtn);

            // create btn
            ImageView createBtn = new ImageView(fragment.getActivity());
            // Sits on the same row as the clear button; at ratio 1.5 it becomes 355 by 85 px at
            // 676 px from the left and 678 px down.
            createBtn.setLayoutParams(getParamsForFragment(237, 57, 451, 452));
            createBtn.setId(ID_CREATE_BUTTON);
            createBtn.setImageDrawable(Utilities.getDrawableSelector(fragment.getActivity(),
                    "create_account_popup_create"));
            createBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
            createBtn.setOnClickListener(fragment);
            parent.addView(createBtn);

            // message text
            CreateTextView(ID_PROMPT_MSG_TEXT, parent, R.string.create_account_form_msg_text, 572, 43, 152, 94,
                    getResources().getColor(R.color.create_account_prompt_msg_color),
                    R.dimen.create_popup_prompt_text_size);
            // text field
            CreateTextView(0, parent, R.string.create_account_email_text, 280, 55, 87, 179, Color.WHITE,
                    R.dimen.create_popup_text_size);
            // Labels sit at left 87 with tops 179, 269 and 359, the same tops as the matching edit
            // fields, so each label lines up with its field in rows 90 design pixels apart.
            CreateTextView(0, parent, R.string.create_account_screen_name_text, 280, 55, 87, 269, Color.WHITE,
                    R.dimen.create_popup_text_size);
            // After this label the three fields are built: email uses the email variation and
            // allows 30 characters; screen name passes TYPE_CLASS_TEXT twice, so the OR leaves
            // plain text; password uses the password variation, which masks its characters, and
            // allows 20.
            CreateTextView(0, parent, R.string.create_account_password_text, 280, 55, 87, 359, Color.WHITE,
                    R.dimen.create_popup_text_size);

            // email
            createEditTextView(ID_EDIT_TEXT_EMAIL, parent, 179, InputType.TYPE_CLASS_TEXT,
                    InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, R.string.create_account_email_text_hint, 30);
            // screen name
            createEditTextView(ID_EDIT_TEXT_NAME, parent, 269, InputType.TYPE_CLASS_TEXT,
                    InputType.TYPE_CLASS_TEXT, R.string.create_account_screen_name_text_hint, 20);
            // password
            createEditTextView(ID_EDIT_TEXT_PASSWORD, parent, 359, InputType.TYPE_CLASS_TEXT,
                    InputType.TYPE_TEXT_VARIATION_PASSWORD, R.string.create_account_password_text_hint, 20);
        }

        // This method initializes the Edittext boxes
        private void createEditTextView(int id, RelativeLayout parent, int topMargin, int inputType1, int inputType2,
                int hintTextId, int maxLength) {
            // All fields share a size of 372 by 59 and a left of 370 in design pixels; only the
            // top margin varies.
            EditText editText = new EditText(fragment.getActivity());
            editText.setLayoutParams(getParamsForFragment(372, 59, 370, topMargin));
            editText.setId(id);
            editText.setBackgroundResource(R.drawable.create_account_popup_textfield_bg);

            // The class and variation flags are combined with OR into one input type.
            editText.setInputType(inputType1 | inputType2);

            // Horizontal padding is scaled by wRatio only; vertical padding is 0.
            editText.setPadding((int) (23 * wRatio), 0, (int) (23 * wRatio), 0);
            // Field text uses the prompt text size, not the label size.
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    fragment.getActivity().getResources()
                    .getDimension(R.dimen.create_popup_prompt_text_size));
            editText.setHint(getResources().getString(hintTextId));
            editText.setTextColor(getResources().getColor(R.color.create_account_popup_et_color));
            editText.setHintTextColor(getResources().getColor(R.color.create_account_popup_et_hint_color));
            editText.setGravity(Gravity.CENTER_VERTICAL);

            InputFilter[] FilterArray = new InputFilter[1];
            // The filter stops typing or pasting past maxLength, and setFilters replaces any
            // filters the EditText had.
            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
            editText.setFilters(FilterArray);
            editText.setIncludeFontPadding(false);
            parent.addView(editText);
        }

        // create text view
        private void CreateTextView(int id, RelativeLayout parent, int msgId, int width, int height, int leftMargin,
                int topMargin, int color, int textSizeId) {
            ScrollableTextView textView = new ScrollableTextView(fragment.getActivity());
            textView.setLayoutParams(getParamsForFragment(width, height, leftMargin, topMargin));
            // Callers pass 0 for the field labels, so they share id 0 with the close button and
            // cannot be looked up individually.
            textView.setId(id);
            textView.setTextColor(color);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSizeId));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setText(getResources().getString(msgId));
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            parent.addView(textView);
        }

        private LayoutParams getParamsForFragment(int width, int height, int leftMargin, int topMargin) {
            // Width and left margin scale by wRatio, height and top margin by hRatio, each
            // truncated to int.
            LayoutParams params = new LayoutParams((int) (width * wRatio),
                    (int) (height * hRatio));
            params.setMargins((int) (leftMargin * wRatio), (int) (topMargin * hRatio), 0, 0);
            return params;
        }
    }
}
