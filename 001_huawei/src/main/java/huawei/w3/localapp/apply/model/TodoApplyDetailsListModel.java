/*
 * Holds one approval step and derives display values from it. The year, month, day and time
 * getters re-cut approveDate on every call and write the result back into their own fields, so for
 * year, month and day any value from a setter is replaced on the next read. The approvers text
 * yields two views: a list of user ids from getListApprover and a lazily cached list of ContactVO
 * from getPersonInfos. Both split it on commas unless isApproveGroup is "1", and both resolve each
 * part through StringUtils.getUserId.
 */
package huawei.w3.localapp.apply.model;

import huawei.w3.contact.vo.ContactVO;
import huawei.w3.localapp.apply.common.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TodoApplyDetailsListModel implements Serializable
{

    private static final long serialVersionUID = -6699516289514584666L;

    private String time;

    private String approvers;

    private String day;

    private String year;

    private String month;

    private String isMobileApprove;

    private String statusCode;

    private String statusDesc;

    /**
     * Read as a date, a space, then a time, with the date parts separated by '-' and the time
     * ending in a ':' field.
     */
    private String approveDate;

    private String isApproveGroup;
    
    private List<ContactVO> personInfos;

    /**
     * Keeps what follows the first space up to the last colon, so "yyyy-MM-dd HH:mm:ss" gives "
     * HH:mm" with its leading space. A nonempty date without a space leaves the value from
     * setAppTime in place.
     */
    public String getTime()
    {
        if (!StringUtils.isEmpty(approveDate))
        {
            if (approveDate.contains(" "))
            {
                time = approveDate.substring(approveDate.indexOf(" "));
                time = time.substring(0, time.lastIndexOf(":"));
            }
        }
        else
        {
            time = "";
        }

        return time;
    }

    public void setAppTime(String time)
    {
        this.time = time;
    }

    public String getApprovers()
    {
        return approvers;
    }

    public void setApprovers(String approvers)
    {
        this.approvers = approvers;
    }

    /**
     * For "yyyy-MM-dd HH:mm:ss" the space is at 10 and the first dash at 4, so characters 0 to 3
     * remain; a nonempty value lacking a space or a dash makes substring throw.
     */
    public String getYear()
    {
        if (!StringUtils.isEmpty(approveDate))
        {
            year = approveDate.substring(0, approveDate.indexOf(" ")).substring(0, approveDate.indexOf("-"));
        }
        else
        {
            year = "";
        }
        return year;
    }

    public void setYear(String year)
    {
        this.year = year;
    }

    /**
     * Dash positions come from the full string but still fit the date part, since both dashes come
     * before the space; dashes at 4 and 7 give characters 5 and 6.
     */
    public String getMonth()
    {
        if (!StringUtils.isEmpty(approveDate))
        {
            month = approveDate.substring(0, approveDate.indexOf(" "))
                    .substring(approveDate.indexOf("-") + 1, approveDate.lastIndexOf("-"));
        }
        else
        {
            month = "";
        }
        return month;
    }

    public void setMonth(String month)
    {
        this.month = month;
    }

    /**
     * Takes the characters after the last dash up to the space, 8 and 9 in the pattern above; the
     * outer cut at the space changes nothing here.
     */
    public String getDay()
    {
        if (!StringUtils.isEmpty(approveDate))
        {
            day = approveDate.substring(0, approveDate.indexOf(" ")).substring(approveDate.lastIndexOf("-") + 1,
                    approveDate.indexOf(" "));
        }
        else
        {
            day = "";
        }
        return day;
    }

    public void setDay(String day)
    {
        this.day = day;
    }

    public String getIsMobileApprove()
    {
        return isMobileApprove;
    }

    public void setIsMobileApprove(String isMobileApprove)
    {
        this.isMobileApprove = isMobileApprove;
    }

    public String getStatusCode()
    {
        return statusCode;
    }

    public void setStatusCode(String statusCode)
    {
        this.statusCode = statusCode;
    }

    public String getStatusDesc()
    {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc)
    {
        this.statusDesc = statusDesc;
    }

    public String getApproveDate()
    {
        return approveDate;
    }

    public void setApproveDate(String approveDate)
    {
        this.approveDate = approveDate;
    }

    public String getIsApproveGroup()
    {
        return isApproveGroup;
    }

    public void setIsApproveGroup(String isApproveGroup)
    {
        this.isApproveGroup = isApproveGroup;
    }

    /**
     * Gives a single "" for an empty or group approvers value. Otherwise it gives one entry per
     * comma-separated part, holding its user id, or "" when none resolves. Split drops trailing
     * empty parts, so "a,b," yields two entries and "," yields an empty list.
     */
    public List<String> getListApprover()
    {
        List<String> listApprovers = new ArrayList<String>();
        String userId;
        if (!StringUtils.isEmpty(approvers))
        {
            if ("1".equals(isApproveGroup))
            {
                listApprovers.add("");
            }
            // 如果是个体审批
            else
            {
                if (approvers.contains(","))
                {
                    String[] arrayApprovers = approvers.split(",");
                    for (int i = 0; i < arrayApprovers.length; i++)
                    {
                        userId = StringUtils.getUserId(arrayApprovers[i]);
                        if (StringUtils.isEmpty(userId))
                        {
                            listApprovers.add("");
                        }
                        else
                        {
                            listApprovers.add(userId);
                        }
                    }
                }
                else
                {
                    userId = StringUtils.getUserId(approvers);
                    if (StringUtils.isEmpty(userId))
                    {
                        listApprovers.add("");
                    }
                    else
                    {
                        listApprovers.add(userId);
                    }
                }
            }
        }
        else
        {
            listApprovers.add("");
        }
        return listApprovers;
    }

    /**
     * @return 审批人列表
     */
    public List<ContactVO> getPersonInfos()
    {
        // Built only while the field is null, then returned from the cache, so later changes to
        // approvers or isApproveGroup show only after setPersonInfos(null).
        if (personInfos == null)
        {
            ContactVO unit = null;
            personInfos = new ArrayList<ContactVO>();
            
            if (StringUtils.isEmpty(approvers))
            {
                unit = new ContactVO();
                // With no approvers the list still holds one contact, named by a single space.
                unit.setName(" ");
                personInfos.add(unit);
            }
            else if ("1".equalsIgnoreCase(isApproveGroup))
            {
                unit = new ContactVO();
                // A group stays one contact whose name is the whole approvers text, commas
                // included.
                unit.setName(approvers);
                personInfos.add(unit);
            }
            else if (!approvers.contains(","))
            {
                String approver = StringUtils.getUserId(approvers);
                
                if (!StringUtils.isEmpty(approver))
                {
                    unit = new ContactVO();
                    unit.setEmployeeId(approver);
                    personInfos.add(unit);
                }
                else
                {
                    unit = new ContactVO();
                    unit.setName(approvers);
                    personInfos.add(unit);
                }
            }
            else
            {
                String[] arrayApprovers = approvers.split(",");
                
                for (int i = 0; i < arrayApprovers.length; i++)
                {
                    String approver = StringUtils.getUserId(arrayApprovers[i]);
                    
                    // Parts that resolve become contacts by employee id; the rest keep their raw
                    // text as the name, where getListApprover would put "".
                    if (!StringUtils.isEmpty(approver))
                    {
                        unit = new ContactVO();
                        unit.setEmployeeId(approver);
                        personInfos.add(unit);
                    }
                    else
                    {
                        unit = new ContactVO();
                        unit.setName(arrayApprovers[i]);
                        personInfos.add(unit);
                    }
                }
            }
        }
        return personInfos;
    }
    
    public void setPersonInfos(List<ContactVO> personInfos)
    {
        this.personInfos = personInfos;
    }

}
