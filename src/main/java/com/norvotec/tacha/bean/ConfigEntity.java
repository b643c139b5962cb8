/*
 * Models the survey question configuration response: a data object holds rows, and each row is one
 * question with its big and small category, a single or multiple choice flag and a comma separated
 * answer string. The other row fields only have getters, but choiceName also has a setter, so the
 * split options can be stored on the row after parsing. Each ChoiceEntity then carries the user's
 * state on one option.
 */
package com.norvotec.tacha.bean;

import java.util.List;

/**
 * 踏查题配置（cf/get.do）
 */
public class ConfigEntity {

    /**
     * Null if the response had no data object, and it is returned as is.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * No empty-list default is applied, so rows may be null.
         */
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public static class RowsBean {

            private String id; // 题目id
            private String bigOption; // 大项
            private String secendOption; // 小项
            /**
             * This is a String, so compare it with "0" or "1" and not with numbers.
             */
            private String multipleChoice; // 0.单选 1.多选
            /**
             * For example, "A,B,C" split on commas gives three options and so three ChoiceEntity
             * entries.
             */
            private String answerOption; // 答案选项，逗号分隔
            private List<ChoiceEntity> choiceName; // 由 answerOption 拆出的选项

            public String getId() {
                return id;
            }

            public String getBigOption() {
                return bigOption;
            }

            public String getSecendOption() {
                return secendOption;
            }

            public String getMultipleChoice() {
                return multipleChoice;
            }

            public String getAnswerOption() {
                return answerOption;
            }

            public List<ChoiceEntity> getChoiceName() {
                return choiceName;
            }

            public void setChoiceName(List<ChoiceEntity> choiceName) {
                this.choiceName = choiceName;
            }

            /**
             * One option of a question together with the user's state on it: choice and selected
             * are separate flags, and both are false until set.
             */
            public static class ChoiceEntity {

                private String name; // 选项
                private boolean choice; // 是否选中
                private boolean selected; // 多选时的勾选状态
                /**
                 * Null until set.
                 */
                private String editString; // “其他”选项填写的内容

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public boolean isChoice() {
                    return choice;
                }

                public void setChoice(boolean choice) {
                    this.choice = choice;
                }

                public boolean isSelected() {
                    return selected;
                }

                public void setSelected(boolean selected) {
                    this.selected = selected;
                }

                public String getEditString() {
                    return editString;
                }

                public void setEditString(String editString) {
                    this.editString = editString;
                }
            }
        }
    }
}
