package cn.galleno.oa.data.entity;

/**
 * A department or school area: the school list, the financial schools, the safety report
 * departments, and the department inside a payment or reimbursement.
 */
public final class Department {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
