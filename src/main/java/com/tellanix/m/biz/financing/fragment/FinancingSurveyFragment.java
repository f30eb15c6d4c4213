/*
 * Runs the risk questionnaire from the static surveyData map, which must be filled, along with
 * fundType, before the fragment is created. onCreateView shows the customer's current risk level
 * in a header and builds one SurveyQuestion per questList entry. The questions are listed in an
 * ExpandableListView with every group expanded and group clicks ignored. Child clicks record the
 * chosen riskOption in that question's answer array, where "NO" marks an option that was not
 * chosen. The footer button runs submitSurvey, which sends "ts101002". doSucess then opens
 * FinancingSurveySuccessFragment, and any result from that screen closes this fragment.
 */
package com.tellanix.m.biz.financing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.biz.financing.FinancingTypeUtil;
import com.tellanix.m.biz.financing.adapter.FinancingSurveyAdapter;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;
import com.tellanix.m.log.LogUtils;
import com.tellanix.m.utils.DataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinancingSurveyFragment extends BizFragment {

    /**
     * Static so the caller can set it before creating the fragment. Both onCreateView and
     * loadQuestions read it.
     */
    public static Map<String, Object> surveyData;
    private List<SurveyQuestion> questions;
    private FinancingSurveyAdapter adapter;
    /**
     * Placeholder stored for every option that is not chosen; submitSurvey skips entries equal to
     * it.
     */
    private String defaultAnswer = "NO";
    public static String fundType;

    /**
     * Each questList map becomes a SurveyQuestion whose fields are turned into strings by
     * concatenation, so a missing key becomes the text "null". The answer array gets one "NO" per
     * option; for example, four options give {"NO","NO","NO","NO"}.
     */
    private void loadQuestions() {
        questions = new ArrayList<SurveyQuestion>();
        List<Map<String, Object>> list = (List<Map<String, Object>>) surveyData.get("questList");
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> questMap = list.get(i);
            SurveyQuestion surveyQuestion = new SurveyQuestion();
            surveyQuestion.setQuestion(questMap.get("question") + "");
            surveyQuestion.setSubject(questMap.get("subject") + "");
            surveyQuestion.setQuestionType(questMap.get("questionType") + "");
            List<Map<String, String>> optionsList = (List<Map<String, String>>) questMap.get("options");
            List<Map<String, String>> optionsList2 = new ArrayList<Map<String, String>>();
            // The list is new but holds the same option maps.
            optionsList2.addAll(optionsList);
            surveyQuestion.setOptions(optionsList2);
            surveyQuestion.setPaperNo(questMap.get("paperNo") + "");
            String[] answer = new String[optionsList.size()];
            for (int j = 0; j < optionsList.size(); j++) {
                answer[j] = defaultAnswer;
            }
            // Only a child click sets this flag, and submitSurvey rejects the survey while any
            // question is still unanswered.
            surveyQuestion.setAnswered(false);
            surveyQuestion.setAnswers(answer);
            questions.add(surveyQuestion);
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        addContentView(R.layout.financing_survey);
        setHeadTitle(R.string.financing_myrisk);
        setmHelpId(164);
        ExpandableListView listView = (ExpandableListView) findViewById(R.id.list_survey);
        View headerView = LayoutInflater.from(mActivity).inflate(R.layout.financing_survey_header, null);
        listView.addHeaderView(headerView);
        TextView tv_yourrisk = (TextView) headerView.findViewById(R.id.tv_yourrisk);
        // riskLevel is looked up as text, so a missing level is looked up under the key "null".
        String risk = FinancingTypeUtil.riskTypeNames.get(surveyData.get("riskLevel") + "");
        String date = surveyData.get("riskDate") + "";
        String custRiskLevelNull = surveyData.get("custRiskLevelNull")+"";
        // The first eight characters of currentTime are compared with riskDate. When compareDate
        // returns true, the header shows the level and date; otherwise it shows the invalid hint.
        String currentDate = currentTime.substring(0, 8);
        boolean compareDate = DataUtil.compareDate(currentDate, date);
        if(compareDate) {
            tv_yourrisk.setText(getString(R.string.financing_yourrisk_hint, risk, DataUtil.getYYYY_MM_DD(date)));
        }else {
            tv_yourrisk.setText(getString(R.string.financing_yourrisk_invalidate));
        }
        // Runs after the date test, so it overrides whichever text was set there: fund type "00"
        // with custRiskLevelNull "0" shows the not-tested hint.
        if("00".equals(fundType) && "0".equals(custRiskLevelNull)){
            tv_yourrisk.setText(getString(R.string.financing_yourrisk_nottest));
        }

        View footerView = LayoutInflater.from(mActivity).inflate(R.layout.footer_btn, null);
        listView.addFooterView(footerView);
        footerView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSurvey();
            }
        });
        // Must run before the adapter is made, because both the adapter and the expand loop read
        // questions.
        loadQuestions();

        adapter = new FinancingSurveyAdapter(mActivity, questions);
        listView.setAdapter(adapter);
        // Every question starts expanded, and the group-click listener below keeps it that way.
        for (int i = 0; i < questions.size(); i++) {
            listView.expandGroup(i);
        }

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                SurveyQuestion currentQuestion = questions.get(groupPosition);
                Map<String, String> option = currentQuestion.getOptions().get(childPosition);
                String answer = option.get("riskOption");
                String[] currentAnswers = questions.get(groupPosition).getAnswers();
                // Type "0" keeps a single choice: all answers are reset to "NO" before the new one
                // is stored. Other types only add, and clicking a chosen option again never clears
                // it. With options A, B and C, clicking A then C gives {"NO","NO",C} for type "0"
                // and {A,"NO",C} for any other type.
                if ("0".equals(currentQuestion.getQuestionType())) {
                    currentQuestion.resetAnswers(currentAnswers);// 题型为 0 时先清空已选答案
                }
                currentAnswers[childPosition] = answer;
                questions.get(groupPosition).setAnswered(true);
                adapter.notifyDataSetChanged();
                return false;
            }
        });

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the group click, so groups cannot be collapsed.
                return true;
            }
        });
        return mMainView;
    }


    /**
     * 提交问卷
     */
    private void submitSurvey() {
        // Builds two parallel lists: one question label per chosen option, and the matching
        // riskOption values. A question with two chosen options therefore adds its text twice,
        // which keeps the two lists aligned by index.
        List<String> questionLabels = new ArrayList<String>();
        List<String> answers = new ArrayList<String>();

        for (int i = 0; i < questions.size(); i++) {
            if (!questions.get(i).isAnswered()) {
                DialogManager.getInstance().showMessage(mActivity, getString(R.string.input_error), getString(R.string.financing_risk_choose_answer));
                return;
            }

            String[] as = questions.get(i).getAnswers();
            for (int j = 0; j < as.length; j++) {
                if (!defaultAnswer.equals(as[j])) {
                    questionLabels.add(questions.get(i).getQuestion());
                    answers.add(as[j]);
                }
            }
        }
        // Strips the brackets from List.toString. "[A, B]" has length 6; deleting index 0 leaves
        // "A, B]", and index 4 is then the final "]", leaving "A, B". The put calls below remove
        // all spaces, giving "A,B", and this also removes spaces inside the question text.
        String tempQuestions = questionLabels.toString();
        String questionsLables = new StringBuilder(tempQuestions).deleteCharAt(0).deleteCharAt(tempQuestions.length() - 2).toString();
        String tempAnswers = answers.toString();
        String answerSTR = new StringBuilder(tempAnswers).deleteCharAt(0).deleteCharAt(tempAnswers.length() - 2).toString();

        // The first question's paperNo is sent for the whole survey.
        String paperNo = questions.get(0).getPaperNo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("fundType", fundType);
        params.put("paperNo", paperNo);
        params.put("questions", questionsLables.replace(" ", ""));
        params.put("options", answerSTR.replace(" ", ""));

        LogUtils.debug(TAG, questionsLables + "----questions");
        LogUtils.debug(TAG, answerSTR + "----options");

        ProgressDialogHelper.getInstance().showDefault(mActivity);
        HttpManager.requestMBSServer(params, "ts101002", this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos) {
        ProgressDialogHelper.getInstance().dismiss();
        Map<String, String> data = response.getData();
        // Score, level and date come from the response, and request code 1 brings the result back
        // to onFragmentResult.
        if ("ts101002".equals(requestBankInterface)) {
            FinancingSurveySuccessFragment fragment = new FinancingSurveySuccessFragment();
            Bundle bundle = new Bundle();
            bundle.putString("riskScore", data.get("riskScore"));
            bundle.putString("riskLevel", data.get("riskLevel"));
            bundle.putString("riskDate", data.get("riskDate"));
            fragment.setArguments(bundle);
            addFragmentForResult(fragment, 1);
        }
        return super.doSucess(response, requestBankInterface, extendInfos);
    }

    @SuppressWarnings("rawtypes")
    public class SurveyQuestion {
        private String paperNo;
        private String question;
        private String subject;
        private String questionType;
        private List<Map<String, String>> options;
        private String[] answers;
        private boolean answered;

        public String getPaperNo() {
            return paperNo;
        }

        public void setPaperNo(String paperNo) {
            this.paperNo = paperNo;
        }

        public void setOptions(List<Map<String, String>> options) {
            this.options = options;
        }

        public void setAnswered(boolean answered) {
            this.answered = answered;
        }

        public void setAnswers(String[] answer) {
            this.answers = answer;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        /**
         * Resets whichever array is passed, in place; the click handler passes this question's own
         * answers array.
         */
        public void resetAnswers(String[] a) {
            for (int i = 0; i < a.length; i++) {
                a[i] = defaultAnswer;
            }
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getQuestionType() {
            return questionType;
        }

        public void setQuestionType(String questionType) {
            this.questionType = questionType;
        }

        public List<Map<String, String>> getOptions() {
            return options;
        }

        public String[] getAnswers() {
            return answers;
        }

        public boolean isAnswered() {
            return answered;
        }

        @Override
        public String toString() {
            return "SurveyBean [question=" + question + ", subject=" + subject + ", questionType=" + questionType + ", options=" + options + ", answer=" + answers + "]";
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Closes for any result code, unlike the redeem form, which checks for RESULT_OK.
        removeSelf();
    }
}
