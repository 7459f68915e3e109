/*
 * Lists the choices the input-type dialog offers, each carrying its android.text.InputType flag
 * value and the string resource of its label. DialogInputType holds the input classes, and the
 * three subtype enums hold variations for one class each. TextOptions and NumberOptions hold flags
 * that can be stacked. The dialog ORs a class's flags with at most one variation and any options,
 * so each enum's declaration order is the order its list shows.
 */
package com.fenvolia.taskerm.dialog

import android.text.InputType
import net.ixletro.android.taskerm.R

/** A choice in the input-type dialog: the android.text.InputType flags it stands for, and its label. */
interface IInputType {
    /**
     * One InputType constant, ORed as it is into the result.
     */
    val flags: Int
    /**
     * Read through Activity.getString when an InputItem is made.
     */
    val labelResId: Int
}

/** The input's class. */
enum class DialogInputType(override val flags: Int, override val labelResId: Int) : IInputType {
    Text(InputType.TYPE_CLASS_TEXT, R.string.input_type_text),
    Number(InputType.TYPE_CLASS_NUMBER, R.string.input_type_number),
    PhoneNumber(InputType.TYPE_CLASS_PHONE, R.string.input_type_phone_number),
    DateTime(InputType.TYPE_CLASS_DATETIME, R.string.input_type_date_time)
}

/**
 * Variations of TYPE_CLASS_TEXT, offered only after Text; at most one is picked.
 */
enum class TextInputType(override val flags: Int, override val labelResId: Int) : IInputType {
    Uri(InputType.TYPE_TEXT_VARIATION_URI, R.string.input_type_text_uri),
    EmailAddress(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, R.string.input_type_text_email_address),
    EmailSubject(InputType.TYPE_TEXT_VARIATION_EMAIL_SUBJECT, R.string.input_type_text_email_subject),
    ShortMessage(InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE, R.string.input_type_text_short_message),
    LongMessage(InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE, R.string.input_type_text_long_message),
    PersonName(InputType.TYPE_TEXT_VARIATION_PERSON_NAME, R.string.input_type_text_person_name),
    PostalAddress(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS, R.string.input_type_text_postal_address),
    Password(InputType.TYPE_TEXT_VARIATION_PASSWORD, R.string.input_type_text_password),
    VisiblePassword(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, R.string.input_type_text_visible_password)
}

/**
 * The one variation offered after Number; its Password is a different constant from
 * TextInputType.Password.
 */
enum class NumberInputType(override val flags: Int, override val labelResId: Int) : IInputType {
    Password(InputType.TYPE_NUMBER_VARIATION_PASSWORD, R.string.input_type_number_password)
}

/**
 * Variations offered after DateTime; PhoneNumber has no such enum.
 */
enum class DateTimeInputType(override val flags: Int, override val labelResId: Int) : IInputType {
    Date(InputType.TYPE_DATETIME_VARIATION_DATE, R.string.input_type_date),
    Time(InputType.TYPE_DATETIME_VARIATION_TIME, R.string.input_type_time)
}

/**
 * Text flags, offered round after round until cancelled or all are taken.
 */
enum class TextOptions(override val flags: Int, override val labelResId: Int) : IInputType {
    CapCharacters(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, R.string.input_type_cap_characters),
    CapWords(InputType.TYPE_TEXT_FLAG_CAP_WORDS, R.string.input_type_cap_words),
    CapSentences(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, R.string.input_type_cap_sentences),
    AutoCorrect(InputType.TYPE_TEXT_FLAG_AUTO_CORRECT, R.string.input_type_auto_correct),
    MultiLine(InputType.TYPE_TEXT_FLAG_MULTI_LINE, R.string.input_type_multi_line),
    NoSuggestions(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, R.string.input_type_no_suggestions)
}

/**
 * Number flags, stacked the same way as TextOptions.
 */
enum class NumberOptions(override val flags: Int, override val labelResId: Int) : IInputType {
    Signed(InputType.TYPE_NUMBER_FLAG_SIGNED, R.string.input_type_signed),
    Decimal(InputType.TYPE_NUMBER_FLAG_DECIMAL, R.string.input_type_decimal)
}
