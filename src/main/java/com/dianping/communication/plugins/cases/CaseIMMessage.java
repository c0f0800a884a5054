/*
 * Holds a case message's id, title, name, cover image URL and description, each set through a
 * chained setter that returns this. CaseMessageTranslator fills these fields on receive and sends
 * only the id.
 */
package com.dianping.communication.plugins.cases;

import com.dianping.parrot.kit.commons.BellKit;
import com.dianping.parrot.kit.commons.model.BaseMessage;
import com.dianping.parrot.parrotlib.interfaces.MessageTranslator;

public class CaseIMMessage extends BaseMessage {

  public static CaseIMMessage build() {

    return new CaseIMMessage();
  }

  private String caseID;

  private String caseTitle;

  private String caseName;

  private String coverImgUrl;

  private String caseDes;

  public String getCaseDes() {

    return caseDes;
  }

  public CaseIMMessage caseDes(String caseDes) {

    this.caseDes = caseDes;
    return this;
  }

  public String getCaseID() {

    return caseID;
  }

  public CaseIMMessage caseID(String caseID) {

    this.caseID = caseID;
    return this;
  }

  public String getCaseName() {

    return caseName;
  }

  public CaseIMMessage caseName(String caseName) {

    this.caseName = caseName;
    return this;
  }

  public String getCaseTitle() {

    return caseTitle;
  }

  public CaseIMMessage caseTitle(String caseTitle) {

    this.caseTitle = caseTitle;
    return this;
  }

  public String getCoverImgUrl() {

    return coverImgUrl;
  }

  /**
   * The setter's name differs from the getter getCoverImgUrl, but both use the same field.
   */
  public CaseIMMessage coverImageUrl(String coverImgUrl) {

    this.coverImgUrl = coverImgUrl;
    return this;
  }

  /**
   * Looks up the translator by type 4, the number that CaseFuntionItem.getType returns and that
   * the case view holder uses as its viewType.
   */
  @Override
  public MessageTranslator getTranslate() {

    return BellKit.getInstance().getTranslate(4);
  }
}
