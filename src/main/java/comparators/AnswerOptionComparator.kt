package comparators

import model.SurveyOption

/** Orders a question's options as the survey lists them (by id); [kind] is the order the caller asks for. */
class AnswerOptionComparator(private val kind: Int) : Comparator<SurveyOption> {
    override fun compare(a: SurveyOption, b: SurveyOption): Int = a.id.compareTo(b.id)
}
