package huawei.w3.localapp.todo.survey;

/**
 * Survey Page Interface
 * 
 */
public interface ISurveyStatus {
  
  /**
   * Data Save Method
   */
  public void save();
  
  /**
   * Data Validate Method
   * @return true - Validated, false - Validate Failure
   */
  public boolean validate();
}
