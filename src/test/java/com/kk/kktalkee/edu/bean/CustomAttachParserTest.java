/*
 * Checks CustomAttachParser: JSON of a private chat becomes a PrivateMsgAttachment with its type,
 * text and recipient, while a practice message and text that is not JSON both parse to null; the
 * practice message goes to the listener as a ClassPracticeBean instead.
 */
package com.kk.kktalkee.edu.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CustomAttachParserTest {

    @Test
    public void privateChatBecomesAnAttachmentAndPracticeGoesToTheListener() {
        List<ClassPracticeBean> heard = new ArrayList<>();
        CustomAttachParser parser = new CustomAttachParser();
        parser.setClassPracticeListener(data -> heard.add((ClassPracticeBean) data));

        PrivateMsgAttachment sent = new PrivateMsgAttachment();
        sent.setTxt("老师好");
        sent.setTo("42");
        // The output of toJson(true) goes straight back into parse, so the round trip checks the
        // field names on both sides.
        PrivateMsgAttachment got = (PrivateMsgAttachment) parser.parse(sent.toJson(true));
        assertEquals("privateChat", got.getType());
        assertEquals("老师好", got.getTxt());
        assertEquals("42", got.getTo());

        assertNull(parser.parse("{\"type\":\"practice\",\"data\":\"q1\"}"));
        assertNull(parser.parse("not json"));
        assertEquals(1, heard.size());  // only the class practice: a chat's data object does not map to its String
        assertEquals("practice", heard.get(0).type);
        assertEquals("q1", heard.get(0).data);
    }
}
