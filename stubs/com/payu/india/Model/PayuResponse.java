// Stand-in for PayU's PayuResponse: what a web-service call answered (banks, their up/down status, stored cards).
package com.payu.india.Model;

import java.util.ArrayList;
import java.util.HashMap;

public class PayuResponse {

    private PostData responseStatus;
    private ArrayList<PaymentDetails> netBanks;
    private HashMap<String, Integer> netBankingDownStatus;
    private ArrayList<StoredCard> storedCards;

    public PostData getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(PostData responseStatus) {
        this.responseStatus = responseStatus;
    }

    public ArrayList<PaymentDetails> getNetBanks() {
        return netBanks;
    }

    public void setNetBanks(ArrayList<PaymentDetails> netBanks) {
        this.netBanks = netBanks;
    }

    public HashMap<String, Integer> getNetBankingDownStatus() {
        return netBankingDownStatus;
    }

    public void setNetBankingDownStatus(HashMap<String, Integer> netBankingDownStatus) {
        this.netBankingDownStatus = netBankingDownStatus;
    }

    public ArrayList<StoredCard> getStoredCards() {
        return storedCards;
    }

    public void setStoredCards(ArrayList<StoredCard> storedCards) {
        this.storedCards = storedCards;
    }

    @Override
    public String toString() {
        return "PayuResponse{status=" + (responseStatus == null ? null : responseStatus.getStatus()) + ", netBanks="
                + (netBanks == null ? null : netBanks.size()) + ", netBankingDownStatus=" + netBankingDownStatus + "}";
    }
}
