/*
 * Carries a choice-question message and makes it Parcelable so it can pass through an Android
 * Parcel. The outer message holds scalar fields plus a QuestionModel and an OriginBean. Each of
 * the four classes writes its fields in writeToParcel and reads them back in its Parcel
 * constructor in the same order, and its CREATOR calls that constructor. The classes declare only
 * constructors that take a Parcel. When a field is added, the read and write sides of that class
 * must change together.
 */
package com.melberix.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** 选择题信息 */
public class IMDialogueQuestionMessage implements Parcelable {

  public int id;
  public String action;
  public String type;
  public String title;
  public QuestionModel value;
  public String task_card;
  public OriginBean origin;
  public String backup_url;

  /**
   * Reads in the order writeToParcel wrote: an int, three strings, the QuestionModel, a string,
   * the OriginBean, then a string. A single mismatch shifts every later read onto the wrong bytes.
   */
  protected IMDialogueQuestionMessage(Parcel in) {
    id = in.readInt();
    action = in.readString();
    type = in.readString();
    title = in.readString();
    // The class loader lets the Parcel find QuestionModel's CREATOR. A null written by
    // writeParcelable reads back as null.
    value = in.readParcelable(QuestionModel.class.getClassLoader());
    task_card = in.readString();
    origin = in.readParcelable(OriginBean.class.getClassLoader());
    backup_url = in.readString();
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no content flags are reported.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeString(action);
    dest.writeString(type);
    dest.writeString(title);
    // Writes the class name before the object's own fields, which readParcelable needs to pick the
    // right CREATOR.
    dest.writeParcelable(value, flags);
    dest.writeString(task_card);
    dest.writeParcelable(origin, flags);
    dest.writeString(backup_url);
  }

  /**
   * The question body: id, name, type, analysis, raw HTML and a list of ChoicesBean options, all
   * parcelled in one fixed order.
   */
  public static class QuestionModel implements Parcelable {

    private String id;
    private String name;
    private String type;
    private String analysis;
    private String raw_html;
    private List<ChoicesBean> choices;

    /**
     * Five strings first, then the typed list, matching writeToParcel below.
     */
    protected QuestionModel(Parcel in) {
      id = in.readString();
      name = in.readString();
      type = in.readString();
      analysis = in.readString();
      raw_html = in.readString();
      // Rebuilds each ChoicesBean through its CREATOR. A list written as null comes back as null
      // rather than empty.
      choices = in.createTypedArrayList(ChoicesBean.CREATOR);
    }

    /**
     * Parcel looks up this static field when readParcelable restores the outer message's value.
     */
    public static final Creator<QuestionModel> CREATOR =
        new Creator<QuestionModel>() {
          @Override
          public QuestionModel createFromParcel(Parcel in) {
            return new QuestionModel(in);
          }

          @Override
          public QuestionModel[] newArray(int size) {
            return new QuestionModel[size];
          }
        };

    public String getAnalysis() {
      return analysis;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it affect this model and what it
     * parcels next.
     */
    public List<ChoicesBean> getChoices() {
      return choices;
    }

    public String getId() {
      return id;
    }

    public String getName() {
      return name;
    }

    public String getRaw_html() {
      return raw_html;
    }

    public String getType() {
      return type;
    }

    public void setAnalysis(String analysis) {
      this.analysis = analysis;
    }

    public void setChoices(List<ChoicesBean> choices) {
      this.choices = choices;
    }

    public void setId(String id) {
      this.id = id;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setRaw_html(String raw_html) {
      this.raw_html = raw_html;
    }

    public void setType(String type) {
      this.type = type;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(id);
      dest.writeString(name);
      dest.writeString(type);
      dest.writeString(analysis);
      dest.writeString(raw_html);
      // Writes the element count and then each choice's fields, without class names, which is why
      // the reader must be given ChoicesBean.CREATOR.
      dest.writeTypedList(choices);
    }

    /**
     * One answer option. Besides text, image and letter, it keeps is_select and is_answered flags,
     * which are parcelled along with it.
     */
    public static class ChoicesBean implements Parcelable {

      private String text;
      private boolean is_correct;
      private String image_url;
      private String index_letter;
      private boolean is_select;
      private boolean is_answered;

      protected ChoicesBean(Parcel in) {
        text = in.readString();
        // Booleans travel as single bytes. Any nonzero byte reads as true, matching the 1 or 0
        // written in writeToParcel.
        is_correct = in.readByte() != 0;
        image_url = in.readString();
        index_letter = in.readString();
        is_select = in.readByte() != 0;
        is_answered = in.readByte() != 0;
      }

      public String getImage_url() {
        return image_url;
      }

      public String getIndex_letter() {
        return index_letter;
      }

      public String getText() {
        return text;
      }

      public boolean isIs_answered() {
        return is_answered;
      }

      public boolean isIs_correct() {
        return is_correct;
      }

      public boolean isIs_select() {
        return is_select;
      }

      public void setImage_url(String image_url) {
        this.image_url = image_url;
      }

      public void setIndex_letter(String index_letter) {
        this.index_letter = index_letter;
      }

      public void setIs_answered(boolean is_answered) {
        this.is_answered = is_answered;
      }

      public void setIs_correct(boolean is_correct) {
        this.is_correct = is_correct;
      }

      public void setIs_select(boolean is_select) {
        this.is_select = is_select;
      }

      public void setText(String text) {
        this.text = text;
      }

      @Override
      public int describeContents() {
        return 0;
      }

      @Override
      public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        // Encodes true as 1 and false as 0 because Parcel is used here with byte writes for these
        // flags.
        dest.writeByte((byte) (is_correct ? 1 : 0));
        dest.writeString(image_url);
        dest.writeString(index_letter);
        dest.writeByte((byte) (is_select ? 1 : 0));
        dest.writeByte((byte) (is_answered ? 1 : 0));
      }

      /**
       * Used by createTypedArrayList in QuestionModel's Parcel constructor.
       */
      public static final Creator<ChoicesBean> CREATOR =
          new Creator<ChoicesBean>() {
            @Override
            public ChoicesBean createFromParcel(Parcel in) {
              return new ChoicesBean(in);
            }

            @Override
            public ChoicesBean[] newArray(int size) {
              return new ChoicesBean[size];
            }
          };
    }
  }

  /**
   * Used by Parcel to recreate the outer message, with newArray for typed arrays.
   */
  public static final Creator<IMDialogueQuestionMessage> CREATOR =
      new Creator<IMDialogueQuestionMessage>() {
        @Override
        public IMDialogueQuestionMessage createFromParcel(Parcel in) {
          return new IMDialogueQuestionMessage(in);
        }

        @Override
        public IMDialogueQuestionMessage[] newArray(int size) {
          return new IMDialogueQuestionMessage[size];
        }
      };

  /**
   * Holds a single int delay, so its parcel form is one int.
   */
  public static class OriginBean implements Parcelable {

    private int delay;

    protected OriginBean(Parcel in) {
      delay = in.readInt();
    }

    public static final Creator<OriginBean> CREATOR =
        new Creator<OriginBean>() {
          @Override
          public OriginBean createFromParcel(Parcel in) {
            return new OriginBean(in);
          }

          @Override
          public OriginBean[] newArray(int size) {
            return new OriginBean[size];
          }
        };

    public int getDelay() {
      return delay;
    }

    public void setDelay(int delay) {
      this.delay = delay;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(delay);
    }
  }
}
