/*
 * A single shared, stateless function object: INSTANCE maps a scanned tag to its payload, and
 * super(1) gives the Lambda its arity of one argument.
 */
package com.fenvolia.taskerm.helper.edit;

import com.fenvolia.taskerm.nfc.NFCTagTasker;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * A scanned tag's content (its payload), for the event editor's tag description field.
 */
final class TagDescriptionLookup extends Lambda<String> implements Function1<NFCTagTasker, String> {
    static final TagDescriptionLookup INSTANCE = new TagDescriptionLookup();

    private TagDescriptionLookup() {
        super(1);
    }

    @Override
    public String invoke(NFCTagTasker tag) {
        return tag.getPayload();
    }
}
