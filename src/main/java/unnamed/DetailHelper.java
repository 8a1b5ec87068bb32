package unnamed;

/**
 * Type of ExchangeIncomeDetailAdapter's detailHelper field, which nothing sets or reads; it has no
 * members because no caller uses any.
 */
public class DetailHelper {
}
