/*
 * Actions a question page offers: reveal, reset or lock its answer, and escape TeX.
 */
package belsato.necoexa.com.necoprep.Interface;

/**
 * What a question fragment does with the question it shows.
 */
public interface IQuestion {

    void showCorrectAnswer();

    void resetQuestion();

    void disableAnswer();

    String doubleEscapeTeX(String input);
}
