/*
 * Keeps game data in Android shared preferences. Scores are ints stored in a preferences file
 * named after the role ID. The question list is stored as one Gson JSON string in a single fixed
 * file, and is read back as a list.
 */
package com.welberel.ds;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SharedPreferencesUtil {
    private static final String FILE_NAME = "xiangpugame";
    private static final String KEY_SCORE = "score";
    private static final String KEY_QUESTION = "question";

    /**
     * The file name is the role ID, so each role gets its own file and its own score key.
     */
    public static void setGameScore(Context context,String roleId,int score){
        SharedPreferences sharedPreferences_setting = context.getSharedPreferences(roleId, Context.MODE_PRIVATE);
        sharedPreferences_setting.edit().putInt(KEY_SCORE, score).commit();
    }

    public static int getGameScore(Context context,String roleId){
        SharedPreferences sharedPreferences_setting = context.getSharedPreferences(roleId, Context.MODE_PRIVATE);
        // Returns -1 when no score has been saved for this role.
        return sharedPreferences_setting.getInt(KEY_SCORE, -1);
    }

    public static synchronized void setGameQuestion(Context context,List<GameQuestion> gameQuestions){
        // A null or empty list returns early, so any previously stored questions stay as they
        // were.
        if(gameQuestions == null || gameQuestions.size() == 0){
            return;
        }
        Gson gson = new Gson();
        String questionJson = gson.toJson(gameQuestions);
        SharedPreferences sharedPreferences_setting = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sharedPreferences_setting.edit().clear();
        // Writing to the same key replaces the previous JSON; commit writes synchronously.
        sharedPreferences_setting.edit().putString(KEY_QUESTION, questionJson).commit();
    }

    public static synchronized List<GameQuestion> getGameQuestion(Context context){
        List<GameQuestion> gameQuestions = new ArrayList<>();
        SharedPreferences sharedPreferences_setting = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String questionJson = sharedPreferences_setting.getString(KEY_QUESTION,null);
        // A missing key gives an empty list, not null.
        if(questionJson == null){
            return gameQuestions;
        }
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // GameQuestion objects and not maps.
        gameQuestions = gson.fromJson(questionJson, new TypeToken<List<GameQuestion>>(){}.getType());
        return gameQuestions;
    }
}
