package belsato.necoexa.com.necoprep.General_Entity;

import java.util.ArrayList;
import java.util.List;

import belsato.necoexa.com.necoprep.DBHelper.NECO_Question_entity;

/**
 * State shared between the question screen and its fragments.
 */
public class MyCommon {

    // Filled by NecoQuestion; each ShowAnswerFragment shows the entry at its "index" argument.
    public static List<NECO_Question_entity> QuestionList_waec = new ArrayList<NECO_Question_entity>();
}
