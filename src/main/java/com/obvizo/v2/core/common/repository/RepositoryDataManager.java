package com.obvizo.v2.core.common.repository;

import com.obvizo.v2.core.commerce.data.repository.AbsBaseRepositoryData;

import java.util.HashMap;
import java.util.Map;

public class RepositoryDataManager
{

    private Map<String, AbsBaseRepositoryData> mRepositoryDataMap;

    protected RepositoryDataManager()
    {
        initLiveDatas();
    }

    private void initLiveDatas()
    {
        mRepositoryDataMap = new HashMap<>();
    }

    /**
     * Sets the repository data for the given repositoryName.
     *
     * @param repositoryName the name of the repository.
     * @param data the data to store for this repository.
     */
    public void setRepositoryData(String repositoryName, AbsBaseRepositoryData data)
    {
        mRepositoryDataMap.put(repositoryName, data);
    }

    /**
     * Retrieve the repository data for the given name.
     *
     * @param repositoryName the name of the repository.
     *
     * @return the repository data for the specified repository or null
     */
    public AbsBaseRepositoryData getRepositoryData(String repositoryName)
    {
        return mRepositoryDataMap.get(repositoryName);
    }

}
