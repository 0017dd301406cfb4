// Stand-in for the recipient chips widget (com.android.ex.chips.RecipientEditTextView): a MultiAutoCompleteTextView
// whose finished recipients ("Name" <number> or a bare number, each ended by a comma) become chips, spans over the
// text that carry the recipient. Only the members the album's invite page calls.
package com.android.ex.chips;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class RecipientEditTextView extends MultiAutoCompleteTextView {

    public interface RecipientChipAddedListener {
        void onRecipientChipAdded(RecipientEntry entry);
    }

    public interface RecipientChipDeletedListener {
        void onRecipientChipDeleted(RecipientEntry entry);
    }

    /** A chip: the span over one recipient's text, and the length it had when made. */
    private static final class ChipSpan extends BackgroundColorSpan {
        final h_2 chip;
        final int length;

        ChipSpan(h_2 chip, int length) {
            super(0xFFDDE6F5);
            this.chip = chip;
            this.length = length;
        }
    }

    private final List<ChipSpan> chips = new ArrayList<>();
    private Tokenizer tokenizer = new Rfc822Tokenizer();
    private boolean shrinkOnFocusLoss = true;
    private RecipientChipAddedListener addedListener;
    private RecipientChipDeletedListener deletedListener;

    public RecipientEditTextView(Context context) {
        this(context, null);
    }

    public RecipientEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setTokenizer(tokenizer);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                dropBrokenChips(s);
            }
        });
    }

    @Override
    public void setTokenizer(Tokenizer t) {
        super.setTokenizer(t);
        tokenizer = t;
    }

    /** Whether the field shows a single line of its recipients while it does not have the focus. */
    public void setOnFocusListShrinkRecipients(boolean shrink) {
        shrinkOnFocusLoss = shrink;
    }

    public void setRecipientChipAddedListener(RecipientChipAddedListener listener) {
        addedListener = listener;
    }

    public void setRecipientChipDeletedListener(RecipientChipDeletedListener listener) {
        deletedListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (shrinkOnFocusLoss) {
            setMaxLines(focused ? Integer.MAX_VALUE : 1);
        }
    }

    /** The recipients of the chips, in the order they stand in the text. */
    public List<h_2> getAllRecipients() {
        List<h_2> recipients = new ArrayList<>();
        for (ChipSpan span : chipSpans(getText())) {
            recipients.add(span.chip);
        }
        return recipients;
    }

    /** Makes the text being typed a recipient: it is ended by a comma and becomes a chip, as the ones before it. */
    public void R() {
        Editable text = getText();
        if (TextUtils.getTrimmedLength(text.subSequence(chipsEnd(text), text.length())) == 0) {
            return;
        }
        String typed = text.toString().trim();
        if (!typed.endsWith(",")) {
            text.append(", ");
        }
        O();
    }

    /** Makes a chip of each recipient of the text after the last chip that a comma ends. */
    public void O() {
        Editable text = getText();
        int start = chipsEnd(text);
        while (start < text.length()) {
            int end = tokenizer.findTokenEnd(text, start);
            if (end >= text.length()) {
                break;
            }
            int next = end + 1;
            while (next < text.length() && text.charAt(next) == ' ') {
                next++;
            }
            makeChip(text, start, next);
            start = next;
        }
    }

    /** Drops the text being typed after the last recipient (the query a picked suggestion takes the place of). */
    public void M() {
        Editable text = getText();
        int start = Math.max(chipsEnd(text), tokenizer.findTokenStart(text, text.length()));
        if (start < text.length()) {
            text.delete(start, text.length());
        }
    }

    @Override
    protected void replaceText(CharSequence text) {
        super.replaceText(text);
        O();
    }

    private void makeChip(Editable text, int start, int end) {
        Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(text.subSequence(start, end));
        if (tokens.length == 0 || TextUtils.isEmpty(tokens[0].getAddress())) {
            return;
        }
        String address = tokens[0].getAddress();
        Validator validator = getValidator();
        if (validator != null && !validator.isValid(address)) {
            return;
        }
        h_2 chip = new h_2(tokens[0].getName(), address);
        ChipSpan span = new ChipSpan(chip, end - start);
        text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        chips.add(span);
        if (addedListener != null) {
            addedListener.onRecipientChipAdded(chip);
        }
    }

    /** A chip whose text was deleted or cut into is a chip no more. */
    private void dropBrokenChips(Editable text) {
        for (ChipSpan span : new ArrayList<>(chips)) {
            if (text.getSpanStart(span) < 0 || text.getSpanEnd(span) - text.getSpanStart(span) != span.length) {
                text.removeSpan(span);
                chips.remove(span);
                if (deletedListener != null) {
                    deletedListener.onRecipientChipDeleted(span.chip);
                }
            }
        }
    }

    private static int chipsEnd(Spanned text) {
        int end = 0;
        for (ChipSpan span : text.getSpans(0, text.length(), ChipSpan.class)) {
            end = Math.max(end, text.getSpanEnd(span));
        }
        return end;
    }

    private static List<ChipSpan> chipSpans(Spanned text) {
        List<ChipSpan> spans = new ArrayList<>(Arrays.asList(text.getSpans(0, text.length(), ChipSpan.class)));
        spans.sort(Comparator.comparingInt(text::getSpanStart));
        return spans;
    }
}
