package com.telvatra.godough.core.cards;

import com.telvatra.godough.core.cards.model.Card;
import com.telvatra.godough.core.cards.model.CardActionRequest;
import com.telvatra.godough.core.cards.model.CardActionStatus;
import com.telvatra.godough.core.cards.model.CardActions;
import com.telvatra.godough.core.cards.model.CardSummary;
import com.telvatra.godough.core.cards.model.CardTransactionList;
import com.telvatra.godough.core.cards.model.CardsList;
import com.telvatra.godough.core.cards.model.CreditCard;
import com.telvatra.godough.core.cards.model.CreditCardDetails;
import com.telvatra.godough.core.cards.model.CreditCardPayment;
import com.telvatra.godough.core.cards.model.FromAccountList;
import com.telvatra.godough.core.cards.model.PaymentStatus;
import com.telvatra.godough.core.model.GoDoughAccount;
import com.telvatra.godough.core.session.AlarmUtil;
import com.telvatra.godough.error.GoDoughException;
import com.telvatra.godough.services.mobileapi.AbstractMobileApi;
import com.telvatra.godough.services.mobileapi.parsers.GsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import lombok.SneakyThrows;

/**
 * Mobile API class for making Cards related API calls.
 */
public class MobileApiCards extends AbstractMobileApi
{
    /**
     * Mobile API version passed to the base class for every call this class makes.
     */
    private static final String MOBILE_API_VERSION = "15";

    private static final String URL_API_CARDS = "/Cards";
    private static final String URL_API_CREDIT_CARD_DETAILS = "/CreditCardAccountDetails?creditCardId=%s";
    /**
     * Positional arguments: %1$s is the encoded card id, %2$s the first record to return.
     */
    private static final String URL_API_CREDIT_CARD_TRANSACTIONS = "/CreditCardTransactions?creditCardId=%1$s&startRecord=%2$s";
    private static final String URL_API_CREDIT_CARD_PAYMENT_ACCOUNTS = "/CreditCardPaymentAccounts";
    private static final String URL_API_CREDIT_CARD_MAKE_PAYMENTS = "/CreditCardPayment";
    /**
     * Exception code thrown when invalid card action is PROCESSED.
     */
    public static final int ECODE_INVALID_CARD_ACTION = 4000;

    public MobileApiCards()
    {
        super(MOBILE_API_VERSION);
    }

    /**
     * Retrieves the card list for a user.
     * @return CardsList
     */
    public CardsList getCardlist()
    {
        // Every method schedules the session timeout alarm before making its request.
        AlarmUtil.scheduleSessionTimeoutAlarm();

        GsonParser parser = new GsonParser(CardsList.class);
        return (CardsList) getHttpHandler().doHttpGet(URL_API_CARDS, parser);
    }

    /**
     * Gets a specific credit card
     *
     * @param account credit card account
     * @return CardSummary
     */
    public CardSummary getCreditCardDetails(GoDoughAccount account)
    {
        AlarmUtil.scheduleSessionTimeoutAlarm();

        GsonParser parser = new GsonParser(CreditCard.class);
        CreditCardDetails ccd = (CreditCardDetails) getHttpHandler().doHttpGet(String.format(URL_API_CREDIT_CARD_DETAILS, account.getId()), parser);
        CardSummary cardSummary = new CardSummary();
        cardSummary.setCardDetails(ccd);
        cardSummary.setRecentTransactions(getCreditCardTransactions(account.getId(), 0).getCardTransactions());
        return cardSummary;
    }

    /**
     * Gets the credit card transactions.
     *
     * @param accountId
     *            the account id
     * @param startRecord
     *            the start record
     *
     * @return the credit card transactions
     */
    @SneakyThrows
    public CardTransactionList getCreditCardTransactions(String accountId, long startRecord)
    {
        AlarmUtil.scheduleSessionTimeoutAlarm();

        String url = null;
        try
        {
            // The id is URL-encoded and a negative start is clamped, e.g. startRecord -5 is sent
            // as startRecord=0.
            url = String.format(URL_API_CREDIT_CARD_TRANSACTIONS, URLEncoder.encode(accountId, "UTF-8"), startRecord < 0 ? 0 : startRecord);
        }
        catch(UnsupportedEncodingException e)
        {
            // UTF-8 is always supported on Java platforms, so this wraps an exception that should
            // not occur, with code 3000.
            throw new GoDoughException("URLEncoder did not like 'UTF-8' encoding", e, 3000);
        }

        GsonParser parser = new GsonParser(CardTransactionList.class);
        return (CardTransactionList) getHttpHandler().doHttpGet(url, parser);
    }

    /**
     * Gets the from accounts for payment
     *
     * @return the from account list
     */
    public List<GoDoughAccount> getPaymentFromAccounts()
    {
        AlarmUtil.scheduleSessionTimeoutAlarm();

        FromAccountList fromFullAccountList = (FromAccountList) getHttpHandler().doHttpGet(URL_API_CREDIT_CARD_PAYMENT_ACCOUNTS, new GsonParser(FromAccountList.class));
        // A null response gives null rather than an empty list, so callers must check for null.
        return (fromFullAccountList == null) ? null : fromFullAccountList.getAccounts();
    }

    /**
     * Performs the specified card action on the specified card.
     * @return the card action status
     * @param action The card action to perform on the card.
     * @param card The card to act on.
     * @throws GoDoughException Exception thrown if card action is invalid
     */
    public CardActionStatus performCardAction(CardActions.Action action, Card card) throws GoDoughException
    {
        // Post a card action request if we received a valid action.
        AlarmUtil.scheduleSessionTimeoutAlarm();

        CardActionRequest cardActionRequest = new CardActionRequest();
        cardActionRequest.setCardNumber(card.getCardNumber());
        cardActionRequest.setCardNumberSuffix(card.getCardNumberSuffix());
        // Each action request carries a request token from the base class.
        cardActionRequest.setRequestToken(getRequestToken());

        switch(action)
        {
            case ACTIVATE:
            case SUSPEND:
            case REPORT:
            case REORDER:
                // API call uses 1 based indexing for card actions.
                cardActionRequest.setCardAction(action.ordinal() + 1);
                break;
            default:
                // Any other action fails here, before any HTTP request, though the timeout alarm
                // was already scheduled.
                throw new GoDoughException("Invalid Card Action: " + action.name(), ECODE_INVALID_CARD_ACTION);
        }
        GsonParser cardActionRequestParser = new GsonParser(CardActionRequest.class);
        GsonParser parser = new GsonParser(CardActionStatus.class);

        // POST to /Cards performs an action, while requestCardActions uses PUT on the same URL to
        // list actions; only the HTTP method tells them apart.
        return (CardActionStatus) getHttpHandler().doHttpPost(URL_API_CARDS, parser, cardActionRequestParser.serialize(cardActionRequest));
    }

    /**
     * Requests all available actions on a given card.
     * @param card The card to retrieve actions.
     * @return {@code CardActions} The actions available on the card.
     */
    public CardActions requestCardActions(Card card)
    {
        AlarmUtil.scheduleSessionTimeoutAlarm();

        CardActionRequest cardActionRequest = new CardActionRequest();
        cardActionRequest.setCardNumber(card.getCardNumber());
        cardActionRequest.setCardNumberSuffix(card.getCardNumberSuffix());
        cardActionRequest.setRequestToken(getRequestToken());

        GsonParser cardActionParser = new GsonParser(CardActionRequest.class);
        GsonParser parser = new GsonParser(CardActions.class);

        return (CardActions) getHttpHandler().doHttpPut(URL_API_CARDS, parser, cardActionParser.serialize(cardActionRequest));
    }

    /**
     * Submits a credit card payment
     *
     * @return the updated payment request
     */
    public CreditCardPayment submitCreditCardPayment(CreditCardPayment paymentRequest)
    {
        AlarmUtil.scheduleSessionTimeoutAlarm();

        // set the request token on the request
        paymentRequest.setRequestToken(getRequestToken());

        GsonParser parser = new GsonParser(PaymentStatus.class);
        // One parser serializes the payment request and parses the PaymentStatus response; the
        // caller's request object is changed and returned.
        PaymentStatus status = (PaymentStatus) getHttpHandler().doHttpPost(URL_API_CREDIT_CARD_MAKE_PAYMENTS, parser, parser.serialize(paymentRequest));
        paymentRequest.setStatus(status);
        return paymentRequest;
    }
}
