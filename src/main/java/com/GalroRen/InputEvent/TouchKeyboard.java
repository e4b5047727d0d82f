/*
 * Mirrors the engine's text fields, by integer index, as transparent EditTexts on a full-screen
 * RelativeLayout stacked over the game surface. TouchKeyboardInit must run before any field call,
 * because views and the overlay are built from the activity and context it stores. Each field
 * keeps its keyboard type, secure, Korean and length settings, so InputType_Apply and
 * Filters_Apply can rebuild the whole input type or filter set when any one of them changes. Text
 * reaches the engine four ways: by polling in TextField_UpdateALL, on the Done action, and on
 * request through TextFieldString_Get and TextField_IsActive. Each report is queued onto the GL
 * thread.
 */
package com.GalroRen.InputEvent;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;
import com.GalroRen.NDKRender.ViewGLSurface;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Singleton that keeps the engine's numbered text fields as EditTexts over the game surface. Its
 * members run on the UI thread, where ViewRenderer's handlers run. What the engine is told goes
 * through Natives.nativeBpTouchKeyboardCallback, queued onto the GL thread.
 */
public class TouchKeyboard 
{
	/**
	 * Created on the first GetInstance call. Its fields and overlay then live as long as the
	 * process.
	 */
	private static TouchKeyboard m_TouchKeyboard = null;
	
	/**
	 * Events passed to Natives.nativeBpTouchKeyboardCallback with the field index and its text.
	 * IsActive carries the index of the focused field, or -1 when no field has focus.
	 */
	public static final int e_TouchKeyboard_Event_TextChanged = 0;
	/**
	 * StringGet is 1, Return 2 and IsActive 3. These values cross into native code as plain ints,
	 * so their order matters.
	 */
	public static final int e_TouchKeyboard_Event_StringGet = e_TouchKeyboard_Event_TextChanged + 1;
	public static final int e_TouchKeyboard_Event_Return = e_TouchKeyboard_Event_StringGet + 1;
	public static final int e_TouchKeyboard_Event_IsActive = e_TouchKeyboard_Event_Return + 1;
	
	/**
	 * Keyboard types of TextFieldKeyboardType_Set; any other value gives plain text.
	 */
	public static final int e_KeyboardType_Text = 0;
	public static final int e_KeyboardType_Number = 1;
	public static final int e_KeyboardType_Phone = 2;
	public static final int e_KeyboardType_Email = 3;
	public static final int e_KeyboardType_URL = 4;
	
	private MainActivity m_MainActivity;
	private Context m_Context;
	private ViewGLSurface m_GLSurface;
	/**
	 * Null until the first TextFieldADD. TextFieldDelete touches it only after finding a field,
	 * and a field exists only once this layout has been built, so it is never null there.
	 */
	private RelativeLayout m_Layout = null;
	/**
	 * Keyed by the engine's field index. There is at most one field per index, because
	 * TextFieldADD deletes any earlier one first.
	 */
	private HashMap<Integer, TextField> m_TextFields = new HashMap<Integer, TextField>();
	
	/**
	 * One field: its view, the settings that make up its input type and filters, and the text last
	 * reported to the engine.
	 */
	private static class TextField
	{
		EditText	m_EditText;
		int			m_nKeyboardType		= e_KeyboardType_Text;
		boolean		m_bSecure			= false;
		boolean		m_bKorean			= true;
		int			m_nMaxInputSize		= 0;
		/**
		 * Starts empty, so the first text a user types is reported on the next poll. Text set by
		 * the engine updates this value and is therefore not echoed back.
		 */
		String		m_sReported			= "";
	}
	
	/**
	 * Drops every character outside ASCII; fields with Korean text off use it.
	 */
	private static final InputFilter m_AsciiFilter = new InputFilter()
	{
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
		{
			StringBuilder kept = new StringBuilder();
			for (int i = start; i < end; i++)
			{
				// Keeps only chars below 0x80, the ASCII range. For example, typing "aé1" keeps
				// "a1".
				if (source.charAt(i) < 0x80)
				{
					kept.append(source.charAt(i));
				}
			}
			// Returning null tells Android to accept the source unchanged, so all-ASCII input is
			// not copied. Returning the kept text replaces the inserted range.
			return (kept.length() == end - start) ? null : kept;
		}
	};
	
	public static TouchKeyboard GetInstance()
	{
		if (m_TouchKeyboard == null)
		{
			m_TouchKeyboard = new TouchKeyboard();
		}
		return m_TouchKeyboard;
	}
	
	public void TouchKeyboardInit(MainActivity i_MainActivity, Context i_Context, ViewGLSurface i_GLSurface)
	{
		m_MainActivity = i_MainActivity;
		m_Context = i_Context;
		m_GLSurface = i_GLSurface;
	}
	
	/**
	 * The overlay is added on first use, after the activity has set the game surface as its content.
	 */
	private RelativeLayout Layout_Get()
	{
		if (m_Layout == null)
		{
			m_Layout = new RelativeLayout(m_Context);
			// addContentView stacks the layout on top of the content already set, which is why the
			// fields draw over the GL surface.
			m_MainActivity.addContentView(m_Layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}
		return m_Layout;
	}
	
	private void Callback(final int event, final int index, final String text)
	{
		m_GLSurface.queueEvent(new Runnable() 
		{
			@Override
			public void run() 
			{
				Natives.nativeBpTouchKeyboardCallback(event, index, text);
			}
		});
	}
	
	/**
	 * Called every frame: each field whose text changed since the last report sends it to the engine.
	 */
	public void TextField_UpdateALL()
	{
		for (Integer index : new ArrayList<Integer>(m_TextFields.keySet()))
		{
			TextField field = m_TextFields.get(index);
			String text = field.m_EditText.getText().toString();
			// Comparing with the last reported text sends each change only once per poll. For
			// example, typing "a" then "b" between two frames gives one TextChanged with "ab", not
			// one event per letter.
			if (text.equals(field.m_sReported) == false)
			{
				field.m_sReported = text;
				Callback(e_TouchKeyboard_Event_TextChanged, index, text);
			}
		}
	}
	
	/**
	 * Adds field index at x, y with the given width and height in screen pixels. A field already at
	 * that index is replaced. A maximum input size of 0 or less means no limit.
	 */
	public void TextFieldADD(final int index, int x, int y, int width, int height, int fontSize, int keyboardType, 
			int maxInputSize, int secure, int korean)
	{
		// Deleting first takes any old view at this index off the layout, so a replaced field
		// never stays on screen.
		TextFieldDelete(index);
		
		TextField field = new TextField();
		field.m_EditText = new EditText(m_Context);
		field.m_EditText.setBackgroundColor(Color.TRANSPARENT);
		field.m_EditText.setPadding(0, 0, 0, 0);
		// NO_EXTRACT_UI stops the keyboard from opening its own full-screen edit box in landscape,
		// so typing shows in the game's field.
		field.m_EditText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		field.m_EditText.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{
				// Done (or Enter) closes the keyboard and reports the text as returned.
				KeyboardHide(v);
				v.clearFocus();
				// The Return event carries the text at this moment but leaves m_sReported alone.
				// The next TextField_UpdateALL still sends TextChanged if the text differs from
				// the last report.
				Callback(e_TouchKeyboard_Event_Return, index, v.getText().toString());
				return true;
			}
		});
		field.m_nKeyboardType = keyboardType;
		field.m_nMaxInputSize = maxInputSize;
		field.m_bSecure = (secure != 0);
		field.m_bKorean = (korean != 0);
		
		// The field must be in the map before the font call below, because that call looks it up
		// by index. The same holds for TextFieldRect_Set at the end.
		m_TextFields.put(index, field);
		InputType_Apply(field);
		Filters_Apply(field);
		TextFieldString_FontSize_Set(index, fontSize);
		// addView without params gives wrap-content params, which TextFieldRect_Set then replaces
		// with the requested size and margins.
		Layout_Get().addView(field.m_EditText);
		TextFieldRect_Set(index, x, y, width, height);
	}
	
	public void TextFieldDelete(int index)
	{
		TextField field = m_TextFields.remove(index);
		if (field != null)
		{
			// Only the focused field owns the open keyboard, so the keyboard is hidden only when
			// that field is the one deleted.
			if (field.m_EditText.hasFocus())
			{
				KeyboardHide(field.m_EditText);
			}
			m_Layout.removeView(field.m_EditText);
		}
	}
	
	/**
	 * Text set by the engine is taken as already reported, so it is not sent back.
	 */
	public void TextFieldString_Set(int index, String text)
	{
		TextField field = m_TextFields.get(index);
		if (field != null)
		{
			field.m_EditText.setText(text);
			// The text is read back rather than storing the argument, because the length and ASCII
			// filters also apply to setText. For example, with a limit of 4, setting "hello" keeps
			// "hell", and "hell" is what counts as reported.
			field.m_sReported = field.m_EditText.getText().toString();
		}
	}
	
	public void TextFieldString_Get(int index)
	{
		TextField field = m_TextFields.get(index);
		if (field != null)
		{
			Callback(e_TouchKeyboard_Event_StringGet, index, field.m_EditText.getText().toString());
		}
	}
	
	/**
	 * Secure text hides the characters typed.
	 */
	public void TextFieldSecureText_Set(int index, boolean secure)
	{
		TextField field = m_TextFields.get(index);
		if (field != null)
		{
			field.m_bSecure = secure;
			InputType_Apply(field);
		}
	}
	
	/**
	 * With Korean text off, the field takes only ASCII characters.
	 */
	public void TextFieldKoreanText_Set(int index, boolean korean)
	{
		TextField field = m_TextFields.get(index);
		if (field != null)
		{
			field.m_bKorean = korean;
			Filters_Apply(field);
		}
	}
	
	public void TextField_IsActive()
	{
		// Only one view holds focus in a window, so the first focused field found is the one
		// reported.
		for (Integer index : m_TextFields.keySet())
		{
			EditText editText = m_TextFields.get(index).m_EditText;
			if (editText.hasFocus())
			{
				Callback(e_TouchKeyboard_Event_IsActive, index, editText.getText().toString());
				return;
			}
		}
		// When no field has focus, the engine gets index -1 with empty text.
		Callback(e_TouchKeyboard_Event_IsActive, -1, "");
	}
	
	/**
	 * The size is in screen pixels.
	 */
	public void TextFieldString_FontSize_Set(int index, int size)
	{
		TextField field = m_TextFields.get(index);
		if (field != null)
		{
			// COMPLEX_UNIT_PX takes the size as raw pixels, with no scaling for screen density or
			// the user's font setting.
			field.m_EditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
	
	/**
	 * Colour parts run from 0 to 255.
	 */
	public void TextFieldString_Color_Set(int index, int r, int g, int b, int a)
	{
		TextField field = m_TextFields.get(index);
		if (field != null)
		{
			// Color.argb takes alpha first, so a leads even though it comes last in this method's
			// parameters.
			field.m_EditText.setTextColor(Color.argb(a, r, g, b));
		}
	}
	
	public void TextFieldBackGround_Color_Set(int index, int r, int g, int b, int a)
	{
		TextField field = m_TextFields.get(index);
		if (field != null)
		{
			// This replaces the transparent background TextFieldADD gave the field, so an alpha of
			// 0 makes it transparent again.
			field.m_EditText.setBackgroundColor(Color.argb(a, r, g, b));
		}
	}
	
	public void TextFieldKeyboardType_Set(int index, int keyboardType)
	{
		TextField field = m_TextFields.get(index);
		if (field != null)
		{
			field.m_nKeyboardType = keyboardType;
			InputType_Apply(field);
		}
	}
	
	public void TextFieldRect_Set(int index, int x, int y, int width, int height)
	{
		TextField field = m_TextFields.get(index);
		if (field != null)
		{
			// x and y become left and top margins inside the full-screen layout, so they are
			// offsets from its top-left corner.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
			params.leftMargin = x;
			params.topMargin = y;
			field.m_EditText.setLayoutParams(params);
		}
	}
	
	/**
	 * Focuses the field and opens the keyboard for it.
	 */
	public void TextField_KeyboardEnable(int index)
	{
		TextField field = m_TextFields.get(index);
		if (field != null)
		{
			field.m_EditText.requestFocus();
			InputMethodManager imm = (InputMethodManager)m_Context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(field.m_EditText, InputMethodManager.SHOW_IMPLICIT);
		}
	}
	
	public void TextField_KeyboardDisable(int index)
	{
		TextField field = m_TextFields.get(index);
		if (field != null)
		{
			KeyboardHide(field.m_EditText);
			field.m_EditText.clearFocus();
		}
	}
	
	public void TextField_MaximumInputSize_Set(int index, int maxInputSize)
	{
		TextField field = m_TextFields.get(index);
		if (field != null)
		{
			field.m_nMaxInputSize = maxInputSize;
			Filters_Apply(field);
		}
	}
	
	public void TextFieldHintString_Set(int index, String hint)
	{
		TextField field = m_TextFields.get(index);
		if (field != null)
		{
			field.m_EditText.setHint(hint);
		}
	}
	
	/**
	 * A disabled field shows its text but takes no input.
	 */
	public void TextField_Enable(int index)
	{
		TextField field = m_TextFields.get(index);
		if (field != null)
		{
			field.m_EditText.setEnabled(true);
		}
	}
	
	public void TextField_Disable(int index)
	{
		TextField field = m_TextFields.get(index);
		if (field != null)
		{
			// When the field has focus, the keyboard is hidden and focus cleared before disabling,
			// so no keyboard stays open for a field that takes no input.
			if (field.m_EditText.hasFocus())
			{
				KeyboardHide(field.m_EditText);
				field.m_EditText.clearFocus();
			}
			field.m_EditText.setEnabled(false);
		}
	}
	
	/**
	 * Whether focusing the field opens the keyboard; when false the field is focused without it.
	 */
	public void TextFieldKeyboardWillShow_Set(int index, boolean willShow)
	{
		TextField field = m_TextFields.get(index);
		if (field != null)
		{
			field.m_EditText.setShowSoftInputOnFocus(willShow);
		}
	}
	
	private void KeyboardHide(View view)
	{
		InputMethodManager imm = (InputMethodManager)m_Context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view's window token identifies the window whose keyboard is closed. Flag 0 hides it
		// whether it was opened explicitly or implicitly.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	/**
	 * Builds the input type from the keyboard type and the secure flag. The transformation is set
	 * after it, so secure text stays hidden whatever the class.
	 */
	private void InputType_Apply(TextField field)
	{
		int inputType;
		switch (field.m_nKeyboardType)
		{
			case e_KeyboardType_Number:
				// Number fields switch to the numeric password variation when secure. Phone fields
				// get no secure variation here and rely on the transformation set below.
				inputType = InputType.TYPE_CLASS_NUMBER | (field.m_bSecure ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : 0);
				break;
			case e_KeyboardType_Phone:
				inputType = InputType.TYPE_CLASS_PHONE;
				break;
			case e_KeyboardType_Email:
				inputType = InputType.TYPE_CLASS_TEXT | (field.m_bSecure ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				break;
			case e_KeyboardType_URL:
				inputType = InputType.TYPE_CLASS_TEXT | (field.m_bSecure ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_URI);
				break;
			default:
				inputType = InputType.TYPE_CLASS_TEXT | (field.m_bSecure ? InputType.TYPE_TEXT_VARIATION_PASSWORD : 0);
				break;
		}
		field.m_EditText.setInputType(inputType);
		// Passing null restores plain display when secure is turned off.
		field.m_EditText.setTransformationMethod(field.m_bSecure ? PasswordTransformationMethod.getInstance() : null);
	}
	
	/**
	 * The length filter cuts longer input, including text the engine sets.
	 */
	private void Filters_Apply(TextField field)
	{
		ArrayList<InputFilter> filters = new ArrayList<InputFilter>();
		// A limit of 0 or below adds no length filter at all.
		if (field.m_nMaxInputSize > 0)
		{
			filters.add(new InputFilter.LengthFilter(field.m_nMaxInputSize));
		}
		if (field.m_bKorean == false)
		{
			filters.add(m_AsciiFilter);
		}
		// setFilters replaces the whole set, which is why both filters are rebuilt together. When
		// neither applies, the empty array removes every filter.
		field.m_EditText.setFilters(filters.toArray(new InputFilter[filters.size()]));
	}
}
