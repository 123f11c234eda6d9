// Stand-in for the SDK's email template: id and subject of the sign-up email.
package com.mitenia.aylasdk;

public class AylaEmailTemplate {
    private String emailTemplateId, emailSubject;

    public void setEmailTemplateId(String emailTemplateId) {
        this.emailTemplateId = emailTemplateId;
    }

    public String getEmailSubject() {
        return emailSubject;
    }

    public void setEmailSubject(String emailSubject) {
        this.emailSubject = emailSubject;
    }
}
