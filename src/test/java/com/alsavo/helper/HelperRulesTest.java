/*
 * Pins the helper library's phone check, MD5 format and money watcher. The money watcher runs on
 * an EditText that Robolectric supplies.
 */
package com.alsavo.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alsavo.helper.util.HashUtils;
import com.alsavo.helper.util.RegexUtils;
import com.alsavo.helper.watcher.MoneyTextWatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The helper library's rules that login (phone, password hash) and money entry rest on. */
@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {

    @Test
    public void validPhoneTakesElevenDigitMobileNumbersOnly() {
        assertTrue(RegexUtils.validPhone("13800138000"));
        // A number is refused for a wrong second digit, ten or twelve digits, or a letter.
        assertFalse(RegexUtils.validPhone("12800138000"));
        assertFalse(RegexUtils.validPhone("1380013800"));
        assertFalse(RegexUtils.validPhone("138001380001"));
        assertFalse(RegexUtils.validPhone("1380013800a"));
    }

    @Test
    public void md5IsLowercaseHexWithLeadingZeros() {
        // Expected hashes are 32 lowercase hex characters.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", HashUtils.md5("123456"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", HashUtils.md5(""));
    }

    @Test
    public void moneyWatcherKeepsTwoDecimalsAndNineIntegerDigits() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.addTextChangedListener(new MoneyTextWatcher());
        editText.append("12.34");
        // A third decimal is dropped; after the text is cleared, a tenth integer digit is dropped
        // too.
        editText.append("5");
        assertEquals("12.34", editText.getText().toString());
        editText.setText("");
        editText.append("123456789");
        editText.append("0");
        assertEquals("123456789", editText.getText().toString());
    }
}
