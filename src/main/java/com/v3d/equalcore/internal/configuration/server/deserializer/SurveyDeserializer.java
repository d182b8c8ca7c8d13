/*
 * Builds a Survey from JSON: an optional id, label and first-question id, then a list of questions
 * parsed by parseQuestion. Questions are read by hand here rather than through the context. Each
 * answer inside a question goes through the Gson context as an Answer.
 */
package com.v3d.equalcore.internal.configuration.server.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.v3d.equalcore.internal.configuration.server.model.survey.Answer;
import com.v3d.equalcore.internal.configuration.server.model.survey.Question;
import com.v3d.equalcore.internal.configuration.server.model.survey.Survey;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SurveyDeserializer implements JsonDeserializer<Survey> {

    /**
     * Reads one question. "id" and "label" are read without a presence check, so both keys must be
     * present in every question object.
     */
    private Question parseQuestion(JsonObject jsonObject, JsonDeserializationContext context) {
        Question question = new Question();
        question.setId(jsonObject.get("id").getAsInt());
        question.setLabel(jsonObject.get("label").getAsString());

        List<Answer> answers = new ArrayList<Answer>();
        // Unlike the survey's question list, setAnswer is called only when "answer" exists. A
        // question without that key keeps whatever answer value Question starts with.
        if (jsonObject.has("answer")) {
            JsonElement jsonElement = jsonObject.get("answer");
            // An array gives one Answer per element, a single object gives one Answer, and any
            // other element type gives an empty list.
            if (jsonElement instanceof JsonArray) {
                JsonArray answerArray = (JsonArray) jsonElement;
                for (int i = 0; i < answerArray.size(); i++) {
                    answers.add((Answer) context.deserialize(answerArray.get(i), Answer.class));
                }
            } else if (jsonElement instanceof JsonObject) {
                answers.add((Answer) context.deserialize((JsonObject) jsonElement, Answer.class));
            }
            question.setAnswer(answers);
        }
        return question;
    }

    @Override
    public Survey deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Survey survey = new Survey();
        ArrayList<Question> questions = new ArrayList<Question>();
        JsonObject jsonObject = (JsonObject) json;
        if (jsonObject.has("id")) {
            survey.setId(jsonObject.get("id").getAsInt());
        }
        if (jsonObject.has("label")) {
            survey.setLabel(jsonObject.get("label").getAsString());
        }
        if (jsonObject.has("firstquestionid")) {
            survey.setFirstquestionid(jsonObject.get("firstquestionid").getAsInt());
        }

        if (jsonObject.has("question")) {
            JsonElement jsonElement = jsonObject.get("question");
            // The question list is always set, and it is empty when "question" is absent or is
            // neither an object nor an array. Array elements are cast to JsonObject, so each one
            // must be an object.
            if (jsonElement instanceof JsonArray) {
                JsonArray questionArray = (JsonArray) jsonElement;
                for (int i = 0; i < questionArray.size(); i++) {
                    questions.add(parseQuestion((JsonObject) questionArray.get(i), context));
                }
            } else if (jsonElement instanceof JsonObject) {
                questions.add(parseQuestion((JsonObject) jsonElement, context));
            }
        }
        survey.setQuestion(questions);
        return survey;
    }
}
