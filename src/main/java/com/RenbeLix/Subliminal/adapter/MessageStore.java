/*
 * Reads and clears rows of a SQLite table named messages through a database opened by
 * MessageHelper. Each method takes a fresh writable handle from the helper, runs one statement,
 * and closes that handle before returning. The db field therefore holds only the most recent
 * handle, and nothing carries over between calls.
 */
package com.RenbeLix.Subliminal.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class MessageStore {


    private MessageHelper helper;
    private SQLiteDatabase db;

    public MessageStore(Context context){

        helper = new MessageHelper(context);
        db = helper.getWritableDatabase();

    }


    public void clear(){
        db = helper.getWritableDatabase();
        db.delete("messages", null, null );
        db.close();
    }

    /**
     * count(*) always yields exactly one row, so an empty table returns 0 rather than failing at
     * moveToFirst.
     */
    public int getMessageCount(){

        db = helper.getWritableDatabase();

        String query = "select count(*) from messages";

        Cursor c = db.rawQuery(query, null);
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        db.close();
        return count;


    }

    public ArrayList<String> selectMessages(){


        db = helper.getWritableDatabase();


        Cursor c = db.query(false, "messages", new String[] {"message"}, null, null, null,null, null, null);

        ArrayList<String> messages = new ArrayList<String>();

        // Checking moveToNext first returns an empty list when the query finds no rows, so the
        // cursor is never read with no current row.
        if( c.moveToNext()) {

            do {
                String message = c.getString(c.getColumnIndex("message"));
                messages.add(message);
            } while (( c.moveToNext()));

        }

        c.close();
        db.close();

        return messages;


    }

}
